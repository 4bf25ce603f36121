/*
 * Carries a string id and six integer status codes in a serializable bean. Each field has a plain
 * getter and setter, and toString lists every field for logging. This class holds the codes only
 * and does not define what any of their values mean.
 */
package com.lordavia.camerarange.net.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class ZhongXinCardStatusResult implements Serializable {

    private String _id;
    /**
     * The int fields start at 0 until a setter is called, so a code of 0 looks the same as a code
     * that was never set.
     */
    private int status;
    private int activate_status;
    private int apply_status;
    private int final_status;
    private int first_slot_status;
    private int preview_status;

    public int getActivate_status() {
        return activate_status;
    }

    public int getApply_status() {
        return apply_status;
    }

    public int getFinal_status() {
        return final_status;
    }

    public int getFirst_slot_status() {
        return first_slot_status;
    }

    public int getPreview_status() {
        return preview_status;
    }

    public int getStatus() {
        return status;
    }

    public String get_id() {
        return _id;
    }

    public void setActivate_status(int activate_status) {
        this.activate_status = activate_status;
    }

    public void setApply_status(int apply_status) {
        this.apply_status = apply_status;
    }

    public void setFinal_status(int final_status) {
        this.final_status = final_status;
    }

    public void setFirst_slot_status(int first_slot_status) {
        this.first_slot_status = first_slot_status;
    }

    public void setPreview_status(int preview_status) {
        this.preview_status = preview_status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    @NonNull
    @Override
    public String toString() {
        // The id is printed in single quotes and the int codes are printed bare, in declaration
        // order.
        return "ZhongXinCardStatusResult{" +
                "_id='" + _id + '\'' +
                ", status=" + status +
                ", activate_status=" + activate_status +
                ", apply_status=" + apply_status +
                ", final_status=" + final_status +
                ", first_slot_status=" + first_slot_status +
                ", preview_status=" + preview_status +
                '}';
    }
}
