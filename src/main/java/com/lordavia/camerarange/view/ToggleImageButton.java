/*
 * A ToggleButton that shows no text and uses one background drawable for the checked state and
 * another for the unchecked state. The drawables come from the tib_drawable_on and
 * tib_drawable_off styled attributes or from the setters, and the background is reapplied after
 * every layout, check change and drawable change.
 */
package com.lordavia.camerarange.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import com.lordavia.camerarange.R;

public class ToggleImageButton extends ToggleButton {

    private Drawable onDrawable;
    private Drawable offDrawable;

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables(context, attrs);
        initState();
    }

    public ToggleImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadDrawables(context, attrs);
        initState();
    }

    private void loadDrawables(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleImageButton, 0, 0);

        onDrawable = a.getDrawable(R.styleable.ToggleImageButton_tib_drawable_on);
        offDrawable = a.getDrawable(R.styleable.ToggleImageButton_tib_drawable_off);

        a.recycle();
    }

    private void initState() {
        setTextOn("");
        setTextOff("");
        // Flipping twice through the superclass returns to the original checked state while making
        // the button reapply its now empty on/off text, without calling the overridden setChecked.
        super.setChecked(!isChecked());
        super.setChecked(!isChecked());
    }

    private void updateBackground() {
        boolean checked = isChecked();

        // When the drawable for the current state is null, the existing background is left
        // unchanged, not cleared.
        if(checked && onDrawable != null) {
            setBackgroundDrawable(onDrawable);
        } else if(!checked && offDrawable != null) {
            setBackgroundDrawable(offDrawable);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateBackground();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        updateBackground();
    }

    public void setDrawableOff(Drawable drawable) {
        offDrawable = drawable;
        updateBackground();
    }

    public void setDrawableOn(Drawable drawable) {
        onDrawable = drawable;
        updateBackground();
    }
}
