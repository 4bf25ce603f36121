/*
 * A ListView that caps how far it can overscroll vertically, using a limit tied to screen density
 * instead of the limit the framework passes in. The stored context is used only to read display
 * metrics.
 */
package com.lordavia.camerarange.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 橡皮筋大小自适应屏幕大小效果
 */
public class Mylistview  extends ListView{
	private Context context;

	public Mylistview(Context context) {
	super(context);
	this.context = context;
}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
								   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		//100 = DP
		float density = context.getResources().getDisplayMetrics().density;
		// For density 3.0 this is 300 px. It replaces maxOverScrollY, while the horizontal limit
		// passes through unchanged.
		int maxDelta =(int)( density* 100);
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				maxOverScrollX, maxDelta, isTouchEvent);
	}


	public Mylistview(Context context, AttributeSet attrs, int defStyle) {
	super(context, attrs, defStyle);
	this.context = context;
}

	public Mylistview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}




}
