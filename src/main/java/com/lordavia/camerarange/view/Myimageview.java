package com.lordavia.camerarange.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView subclass for the detail photo (the image loader's target); it adds nothing beyond the
 * three standard constructors.
 */
public class Myimageview extends ImageView {

	public Myimageview(Context context) {
		super(context);
	}

	public Myimageview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Myimageview(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
