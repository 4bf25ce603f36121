package com.lordavia.camerarange;

/**
 * Attribute ids, all with type byte 0x04. For example, backgroundColor = 2130968647 = 0x7F040047.
 * Each value must equal its entry in the R$styleable arrays: numScale 2130969399 is
 * CustomSeekBar[0] and unit 2130969807 is RulerView[11].
 */
public final class R$attr {
    public static int backgroundColor = 2130968647;
    public static int defaultLabelText = 2130968934;
    public static int graduatedScaleBaseLength = 2130969080;
    public static int graduatedScaleWidth = 2130969081;
    public static int guideScaleTextSize = 2130969082;
    public static int labelColor = 2130969191;
    public static int labelTextSize = 2130969193;
    public static int numScale = 2130969399;
    public static int numTextColor = 2130969400;
    public static int numTextFormat = 2130969401;
    public static int numTextSize = 2130969402;
    public static int numType = 2130969403;
    public static int numbackground = 2130969404;
    public static int pointerColor = 2130969450;
    public static int pointerRadius = 2130969451;
    public static int pointerStrokeWidth = 2130969452;
    public static int scaleColor = 2130969496;
    public static int slantedBackgroundColor = 2130969531;
    public static int slantedLength = 2130969532;
    public static int slantedMode = 2130969533;
    public static int slantedText = 2130969534;
    public static int slantedTextColor = 2130969535;
    public static int slantedTextSize = 2130969536;
    public static int tib_drawable_off = 2130969706;
    public static int tib_drawable_on = 2130969707;
    public static int unit = 2130969807;

    /**
     * The private constructor stops anyone creating an instance; the class only carries static
     * ids.
     */
    private R$attr() {
    }
}
