package com.lordavia.commonapi.entiy;

/**
 * Login answer: the user (with its VIP fields).
 */
public class UserAndVipTime {
    private User2 user;

    public User2 getUser() {
        return user;
    }
}
