/*
 * Holds the signed-in user as the server sends it: identity and session token, profile fields, VIP
 * state and free-form other_data. Profile fields and head_portrait have setters, so edits can be
 * applied to the cached object, while id, token and VIP fields are read-only here.
 * getHeadImgLocalName builds the local avatar file name. toString prints only id, login way and
 * VIP fields.
 */
package com.lordavia.commonapi.entiy;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The signed-in user as the server sends it; head_portrait is the local copy of the avatar.
 */
public class User2 implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String user_token;
    private String e_name;
    private String e_image;
    /**
     * Starts at -1 rather than 0, so an instance made through the constructor reports -1 until a
     * value is set.
     */
    private int e_sex = -1;
    private String e_birthday;
    private String email;
    private String mobile;
    private int login_way;
    private boolean first_login;
    private boolean vip;
    private String expired_at;
    private int subscribe_status;
    private int pay_method;
    private String campaign;
    private String head_portrait;
    /**
     * getOther_data returns this map itself, so changes made through it go into this object.
     */
    private HashMap<String, Object> other_data;

    /**
     * File name of the local avatar copy, one per user and uploaded name: the uploaded name is a
     * path, so only its last part is used.
     */
    public static String getHeadImgLocalName(String id, String name) {
        // Example: id "42" with name "img/me.jpg": lastIndexOf('/') is 3, so substring(4) gives
        // "me.jpg" and the result is "42_me.jpg". A name without '/' gets -1 + 1 = 0 and is kept
        // whole. A null name throws NullPointerException.
        return id + "_" + name.substring(name.lastIndexOf('/') + 1);
    }

    public String getId() {
        return id;
    }

    public String getUser_token() {
        return user_token;
    }

    public String getE_name() {
        return e_name;
    }

    public void setE_name(String e_name) {
        this.e_name = e_name;
    }

    public String getE_image() {
        return e_image;
    }

    public void setE_image(String e_image) {
        this.e_image = e_image;
    }

    public int getE_sex() {
        return e_sex;
    }

    public void setE_sex(int e_sex) {
        this.e_sex = e_sex;
    }

    public String getE_birthday() {
        return e_birthday;
    }

    public void setE_birthday(String e_birthday) {
        this.e_birthday = e_birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public int getLogin_way() {
        return login_way;
    }

    public boolean isFirst_login() {
        return first_login;
    }

    public boolean isVip() {
        return vip;
    }

    public String getExpired_at() {
        return expired_at;
    }

    public int getSubscribe_status() {
        return subscribe_status;
    }

    public int getPay_method() {
        return pay_method;
    }

    public String getCampaign() {
        return campaign;
    }

    public String getHead_portrait() {
        return head_portrait;
    }

    public void setHead_portrait(String head_portrait) {
        this.head_portrait = head_portrait;
    }

    public HashMap<String, Object> getOther_data() {
        return other_data;
    }

    @Override
    public String toString() {
        // Leaves out user_token, email and mobile, so logging the object does not print them.
        return "User2{id=" + id + ", login_way=" + login_way + ", vip=" + vip + ", expired_at=" + expired_at + "}";
    }
}
