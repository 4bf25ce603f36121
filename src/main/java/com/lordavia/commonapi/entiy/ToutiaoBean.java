/*
 * A write-only request body: three setters fill the app id, access token and image data, and there
 * are no getters.
 */
package com.lordavia.commonapi.entiy;

/**
 * Body of the image censor request.
 */
public class ToutiaoBean {
    private String app_id;
    private String access_token;
    private String image_data;

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public void setImage_data(String image_data) {
        this.image_data = image_data;
    }
}
