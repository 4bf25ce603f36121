package com.lordavia.camerarange;

/**
 * Each int[] lists attribute ids in ascending order, and each *_name constant is an index into
 * that array, not a resource id. For example, CustomSeekBar_numScale = 0 selects CustomSeekBar[0]
 * = 2130969399 = R$attr.numScale. The index constants are only valid for the array they are named
 * after. Changing the order of an array without renumbering its constants makes TypedArray reads
 * return the wrong attribute.
 */
public final class R$styleable {
    /**
     * Index 0 is a valid position here, unlike resource ids, where 0 means "no resource". Never
     * pass these indices to getString or getColor.
     */
    public static int CustomSeekBar_numScale = 0;
    public static int CustomSeekBar_numTextColor = 1;
    public static int CustomSeekBar_numTextFormat = 2;
    public static int CustomSeekBar_numTextSize = 3;
    public static int CustomSeekBar_numType = 4;
    public static int CustomSeekBar_numbackground = 5;
    /**
     * Pass this array to obtainStyledAttributes(attrs, R$styleable.CustomSeekBar), then read with
     * getInt or getColor at the CustomSeekBar_* indices. Call recycle() on the TypedArray
     * afterwards.
     */
    public static int[] CustomSeekBar = {2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404};
    public static int RulerView_backgroundColor = 0;
    public static int RulerView_defaultLabelText = 1;
    public static int RulerView_graduatedScaleBaseLength = 2;
    public static int RulerView_graduatedScaleWidth = 3;
    public static int RulerView_guideScaleTextSize = 4;
    public static int RulerView_labelColor = 5;
    public static int RulerView_labelTextSize = 6;
    public static int RulerView_pointerColor = 7;
    public static int RulerView_pointerRadius = 8;
    public static int RulerView_pointerStrokeWidth = 9;
    public static int RulerView_scaleColor = 10;
    public static int RulerView_unit = 11;
    /**
     * Twelve entries, indices 0 to 11. RulerView_unit = 11 maps to 2130969807 = R$attr.unit.
     */
    public static int[] RulerView = {2130968647, 2130968934, 2130969080, 2130969081, 2130969082, 2130969191, 2130969193, 2130969450, 2130969451, 2130969452, 2130969496, 2130969807};
    public static int SlantedTextView_slantedBackgroundColor = 0;
    public static int SlantedTextView_slantedLength = 1;
    public static int SlantedTextView_slantedMode = 2;
    public static int SlantedTextView_slantedText = 3;
    public static int SlantedTextView_slantedTextColor = 4;
    public static int SlantedTextView_slantedTextSize = 5;
    /**
     * Six entries, indices 0 to 5, in the same order as the SlantedTextView_* constants above.
     */
    public static int[] SlantedTextView = {2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536};
    public static int ToggleImageButton_tib_drawable_off = 0;
    public static int ToggleImageButton_tib_drawable_on = 1;
    /**
     * tib_drawable_off sits before tib_drawable_on because its attr id is lower: 2130969706 <
     * 2130969707.
     */
    public static int[] ToggleImageButton = {2130969706, 2130969707};

    /**
     * Not instantiable; holds styleable arrays and indices only.
     */
    private R$styleable() {
    }
}
