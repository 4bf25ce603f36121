/* Stand-in for Sceneform's Color (com.google.ar.sceneform), because Sceneform is not served. */
package com.google.ar.sceneform.rendering;

/** An opaque colour, each channel 0 to 1. */
public class Color {
    public float r;
    public float g;
    public float b;

    public Color(float r, float g, float b) {
        this.r = r;
        this.g = g;
        this.b = b;
    }
}
