/*
 * A TextView subclass that adds no behavior; each of its three constructors passes its arguments
 * to the matching TextView constructor.
 */
package com.lordavia.camerarange.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class MyTextview extends TextView{

	public MyTextview(Context context) {
		super(context);
	}

	public MyTextview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextview(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
