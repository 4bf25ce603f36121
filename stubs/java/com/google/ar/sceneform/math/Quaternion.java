/* Stand-in for Sceneform's Quaternion (com.google.ar.sceneform), because Sceneform is not served. */
package com.google.ar.sceneform.math;

/** A rotation; the identity by default. */
public class Quaternion {
    public float x;
    public float y;
    public float z;
    public float w = 1f;

    public Quaternion() {
    }

    public Quaternion(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
    }

    public Quaternion(Quaternion q) {
        this(q.x, q.y, q.z, q.w);
    }

    /** A turn of degrees about axis, counter-clockwise when looking down the axis. */
    public static Quaternion axisAngle(Vector3 axis, float degrees) {
        double half = Math.toRadians(degrees) / 2;
        Vector3 v = axis.normalized().scaled((float) Math.sin(half));
        return new Quaternion(v.x, v.y, v.z, (float) Math.cos(half));
    }

    /** Turns the z axis along forward, with the y axis as near to up as it goes. */
    public static Quaternion lookRotation(Vector3 forward, Vector3 up) {
        Vector3 f = forward.normalized();
        Vector3 r = Vector3.cross(up, f).normalized();
        if (r.length() == 0f) {
            return new Quaternion();
        }
        Vector3 u = Vector3.cross(f, r);
        // The rotation matrix has the columns r, u, f.
        float trace = r.x + u.y + f.z;
        if (trace > 0) {
            float s = 0.5f / (float) Math.sqrt(trace + 1f);
            return new Quaternion((u.z - f.y) * s, (f.x - r.z) * s, (r.y - u.x) * s, 0.25f / s);
        } else if (r.x > u.y && r.x > f.z) {
            float s = 2f * (float) Math.sqrt(1f + r.x - u.y - f.z);
            return new Quaternion(0.25f * s, (u.x + r.y) / s, (f.x + r.z) / s, (u.z - f.y) / s);
        } else if (u.y > f.z) {
            float s = 2f * (float) Math.sqrt(1f + u.y - r.x - f.z);
            return new Quaternion((u.x + r.y) / s, 0.25f * s, (f.y + u.z) / s, (f.x - r.z) / s);
        } else {
            float s = 2f * (float) Math.sqrt(1f + f.z - r.x - u.y);
            return new Quaternion((f.x + r.z) / s, (f.y + u.z) / s, 0.25f * s, (r.y - u.x) / s);
        }
    }

    /** a after b: rotating by the result rotates by b, then by a. */
    public static Quaternion multiply(Quaternion a, Quaternion b) {
        return new Quaternion(
                a.w * b.x + a.x * b.w + a.y * b.z - a.z * b.y,
                a.w * b.y - a.x * b.z + a.y * b.w + a.z * b.x,
                a.w * b.z + a.x * b.y - a.y * b.x + a.z * b.w,
                a.w * b.w - a.x * b.x - a.y * b.y - a.z * b.z);
    }

    public Quaternion inverted() {
        float n = x * x + y * y + z * z + w * w;
        return new Quaternion(-x / n, -y / n, -z / n, w / n);
    }

    public Vector3 rotateVector(Vector3 v) {
        Vector3 q = new Vector3(x, y, z);
        Vector3 t = Vector3.cross(q, v).scaled(2f);
        return Vector3.add(Vector3.add(v, t.scaled(w)), Vector3.cross(q, t));
    }
}
