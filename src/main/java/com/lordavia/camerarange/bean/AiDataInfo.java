/*
 * Holds one set of object-detection results as three separate lists: class labels, boxes stored as
 * Integer arrays, and scores. It implements Serializable so it can be passed whole. Nothing here
 * checks that the three lists have the same length or line up by index.
 */
package com.lordavia.camerarange.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class AiDataInfo implements Serializable {
    private ArrayList<String> detection_classes;
    private ArrayList<Integer[]> detection_boxes;
    private ArrayList<Float> detection_scores;

    public ArrayList<Integer[]> getDetection_boxes() {
        return detection_boxes;
    }

    public ArrayList<String> getDetection_classes() {
        return detection_classes;
    }

    public ArrayList<Float> getDetection_scores() {
        return detection_scores;
    }

    public void setDetection_boxes(ArrayList<Integer[]> detection_boxes) {
        this.detection_boxes = detection_boxes;
    }

    public void setDetection_classes(ArrayList<String> detection_classes) {
        this.detection_classes = detection_classes;
    }

    public void setDetection_scores(ArrayList<Float> detection_scores) {
        this.detection_scores = detection_scores;
    }

    @Override
    public String toString() {
        // ArrayList.toString prints each element with String.valueOf. Each Integer[] box therefore
        // appears as an array type-and-hash string rather than its numbers, while labels and
        // scores print their values.
        return "AiDataInfo{" +
                "detection_classes=" + detection_classes +
                ", detection_boxes='" + detection_boxes + '\'' +
                ", detection_scores='" + detection_scores + '\'' +
                '}';
    }
}
