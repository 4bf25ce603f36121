/* Stand-in for the Google native ad templates (com.google.android.ads.nativetemplates), a sample module that is not published as a library. */
package com.google.android.ads.nativetemplates;

/** Colours and fonts of a template; the stand-in's template keeps its own. */
public class NativeTemplateStyle {
    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
