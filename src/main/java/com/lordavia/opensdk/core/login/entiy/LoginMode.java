/*
 * Pairs a login provider, an AdUnitInfo, with the Mode that provider reports and an order-source
 * environment; instances come only from the Builder that build returns.
 */
package com.lordavia.opensdk.core.login.entiy;

import loginservice.AdUnitInfo;

import androidx.annotation.NonNull;

public class LoginMode {
    public static final int ORDER_SOURCE_CN = 1;
    public static final int ORDER_SOURCE_INTL = 0;
    private AdUnitInfo loginService;
    private final Mode mode;
    /**
     * Stays ORDER_SOURCE_CN (1) unless setOrderENV sets another value, such as ORDER_SOURCE_INTL
     * (0).
     */
    private int orderENV = ORDER_SOURCE_CN;

    private LoginMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * 枚举出需要使用的登录方式
     */
    public enum Mode {
        QQ,
        WECHAT,
        ZHIFUBAO,
        HUAWEI,
    }

    public static Builder build(@NonNull AdUnitInfo loginService){
        return new Builder<>(loginService);
    }

    public Mode getMode() {
        return mode;
    }

    public AdUnitInfo getLoginService() {
        return loginService;
    }

    public int getOrderENV() {
        return orderENV;
    }

    public static class Builder<T extends AdUnitInfo> {
        private LoginMode loginMode;
        private Builder(@NonNull T loginService) {
            // The mode is read from the service itself, so a LoginMode cannot hold a mode that
            // differs from its provider's.
            loginMode = new LoginMode(loginService.getMode());
            loginMode.loginService = loginService;
        }
        public Builder<T> setOrderENV(int env) {
            loginMode.orderENV = env;
            return this;
        }
        /**
         * Every call returns the same instance, so calling setOrderENV after crate still changes
         * the LoginMode already handed out.
         */
        public LoginMode crate() {
            return loginMode;
        }
    }
}
