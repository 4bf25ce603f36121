/*
 * Tracks per-feature measurement allowances stored through CameraPrefs, so CameraPrefs.init must
 * have run first. Each counter reads as 2 until it is written. A consume method spends one use and
 * reports whether one was available, and an add method grants more. resetCounts zeroes all six
 * counters.
 */
package app.util;

public abstract class MeasureCounter {
    /**
     * Writes explicit zeros, so after a reset every counter reads 0 instead of the default 2. Each
     * consume method then returns false until an add method runs.
     */
    public static void resetCounts() {
        CameraPrefs.putInt3("KEY_MEASUREMENT_NUMBER_AR", 0);
        CameraPrefs.putInt3("KEY_MEASUREMENT_NUMBER_AI_GANGJIN", 0);
        CameraPrefs.putInt3("KEY_MEASUREMENT_NUMBER_AI_QIANZI", 0);
        CameraPrefs.putInt3("KEY_MEASUREMENT_NUMBER_DISTANCE", 0);
        CameraPrefs.putInt3("KEY_MEASUREMENT_NUMBER_HEIGHT", 0);
        CameraPrefs.putInt3("KEY_MEASUREMENT_NUMBER_PICTURE", 0);
    }

    public static void setArUsable(boolean bl) {
        CameraPrefs.putBoolean3("KEY_MEASUREMENT_AR_CAN_USED", bl);
    }

    /**
     * Reads true while the flag has never been set.
     */
    public static boolean isArUsable() {
        return CameraPrefs.getBoolean2("KEY_MEASUREMENT_AR_CAN_USED");
    }

    /**
     * Example on a fresh install: the count reads 2, so two calls store 1 then 0 and return true.
     * The third call returns false without writing.
     */
    public static boolean consumeAiGangjin() {
        int n = MeasureCounter.getAiGangjinCount();
        if (n > 0) {
            CameraPrefs.putInt3("KEY_MEASUREMENT_NUMBER_AI_GANGJIN", n - 1);
            return true;
        }
        return false;
    }

    public static boolean consumeAiQianzi() {
        int n = MeasureCounter.getAiQianziCount();
        if (n > 0) {
            CameraPrefs.putInt3("KEY_MEASUREMENT_NUMBER_AI_QIANZI", n - 1);
            return true;
        }
        return false;
    }

    public static int getAiGangjinCount() {
        return CameraPrefs.getInt2("KEY_MEASUREMENT_NUMBER_AI_GANGJIN", 2);
    }

    public static int getAiQianziCount() {
        return CameraPrefs.getInt2("KEY_MEASUREMENT_NUMBER_AI_QIANZI", 2);
    }

    /**
     * Adds n to the current count with no bound. A negative n lowers the count, and any count at
     * or below zero makes the matching consume method return false.
     */
    public static void addAiGangjin(int n) {
        CameraPrefs.putInt3("KEY_MEASUREMENT_NUMBER_AI_GANGJIN", MeasureCounter.getAiGangjinCount() + n);
    }

    public static void addAiQianzi(int n) {
        CameraPrefs.putInt3("KEY_MEASUREMENT_NUMBER_AI_QIANZI", MeasureCounter.getAiQianziCount() + n);
    }

    public static void addAr(int n) {
        CameraPrefs.putInt3("KEY_MEASUREMENT_NUMBER_AR", MeasureCounter.getArCount() + n);
    }

    public static void addDistance(int n) {
        CameraPrefs.putInt3("KEY_MEASUREMENT_NUMBER_DISTANCE", MeasureCounter.getDistanceCount() + n);
    }

    public static void addHeight(int n) {
        CameraPrefs.putInt3("KEY_MEASUREMENT_NUMBER_HEIGHT", MeasureCounter.getHeightCount() + n);
    }

    public static void addPicture(int n) {
        CameraPrefs.putInt3("KEY_MEASUREMENT_NUMBER_PICTURE", MeasureCounter.getPictureCount() + n);
    }

    public static int getArCount() {
        return CameraPrefs.getInt2("KEY_MEASUREMENT_NUMBER_AR", 2);
    }

    public static int getDistanceCount() {
        return CameraPrefs.getInt2("KEY_MEASUREMENT_NUMBER_DISTANCE", 2);
    }

    public static int getHeightCount() {
        return CameraPrefs.getInt2("KEY_MEASUREMENT_NUMBER_HEIGHT", 2);
    }

    public static int getPictureCount() {
        return CameraPrefs.getInt2("KEY_MEASUREMENT_NUMBER_PICTURE", 2);
    }

    public static boolean consumeAr() {
        int n = MeasureCounter.getArCount();
        if (n > 0) {
            CameraPrefs.putInt3("KEY_MEASUREMENT_NUMBER_AR", n - 1);
            return true;
        }
        return false;
    }

    public static boolean consumeDistance() {
        int n = MeasureCounter.getDistanceCount();
        if (n > 0) {
            CameraPrefs.putInt3("KEY_MEASUREMENT_NUMBER_DISTANCE", n - 1);
            return true;
        }
        return false;
    }

    public static boolean consumeHeight() {
        int n = MeasureCounter.getHeightCount();
        if (n > 0) {
            CameraPrefs.putInt3("KEY_MEASUREMENT_NUMBER_HEIGHT", n - 1);
            return true;
        }
        return false;
    }

    public static boolean consumePicture() {
        int n = MeasureCounter.getPictureCount();
        if (n > 0) {
            CameraPrefs.putInt3("KEY_MEASUREMENT_NUMBER_PICTURE", n - 1);
            return true;
        }
        return false;
    }
}
