/*
 * Holds two strings, an H5 URL and an order id, in a serializable bean with plain getters and
 * setters. toString prints both values in single quotes, so a null value shows as 'null'.
 */
package com.lordavia.camerarange.net.entity;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class ZhongXinCardH5Result implements Serializable {

    private String h5Url;
    private String orderId;

    public String getH5Url() {
        return h5Url;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @NonNull
    @Override
    public String toString() {
        return "ZhongXinCardUrlResult{" +
                "h5Url='" + h5Url + '\'' +
                ", orderId='" + orderId + '\'' +
                '}';
    }
}
