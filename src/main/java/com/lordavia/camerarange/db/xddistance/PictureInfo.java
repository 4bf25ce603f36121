package com.lordavia.camerarange.db.xddistance;

import java.io.Serializable;

/**
 * Entity mapped to table "PICTURE_INFO": one saved measuring photo. distance holds the shown
 * value with its unit, time is "yyyy-MM-dd HH:mm:ss", tips names the tool that saved it.
 */
public class PictureInfo implements Serializable {

    private Long id;
    /** Not-null value. */
    private String path;
    /** Not-null value. */
    private String distance;
    /** Not-null value. */
    private String time;
    private String tips;

    public PictureInfo(Long id, String path, String distance, String time, String tips) {
        this.id = id;
        this.path = path;
        this.distance = distance;
        this.time = time;
        this.tips = tips;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

}
