/*
 * Holds the host app's identity, version, key pair, channel, base BOS URLs, named URL providers
 * and an SSO flag, which the common API code reads. Instances are made only through the nested
 * Build class. create takes the application id, each setter fills fields on one shared instance,
 * and build checks that the required fields are set before it returns that instance. The outer
 * class exposes getters only, so fields change only through Build.
 */
package com.lordavia.commonapi.entiy;

import android.text.TextUtils;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

public class CommonAPIConfig {
    private static final long serialVersionUID = 1L;

    private String applicationId;  //包名
    private String mAppKey; //AppKey、plate
    private String mSecretKey; //服务端分配给当前app的secretKey
    private String channel; //渠道名
    private String version; //版本名
    /**
     * 0 means unset, and build rejects it.
     */
    private int versionCode = 0;  //版本号

    /**
     * Keyed by caller-chosen names; adding the same key twice keeps the last provider.
     */
    private Map<String, IGetAppBaseBosUrlObservable> appBaseBosUrlMap = new HashMap<>();

    private String baiduHeadBaseBosUrl;
    private String baiduFeedbackBaseBosUrl;
    private String huaweiHeadBaseBosUrl;
    private String huaweiFeedbackBaseBosUrl;
    //单点登录VIP
    private boolean isSSO = true;

    /**
     * Returns the live map, so a change made by one caller is seen by every other reader.
     */
    public Map<String, IGetAppBaseBosUrlObservable> getAppBaseBosUrlMap() {
        return appBaseBosUrlMap;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getBaiduFeedbackBaseBosUrl() {
        return baiduFeedbackBaseBosUrl;
    }

    public String getBaiduHeadBaseBosUrl() {
        return baiduHeadBaseBosUrl;
    }

    public String getChannel() {
        return channel;
    }

    public String getHuaweiFeedbackBaseBosUrl() {
        return huaweiFeedbackBaseBosUrl;
    }

    public String getHuaweiHeadBaseBosUrl() {
        return huaweiHeadBaseBosUrl;
    }

    public String getSecretKey() {
        return mSecretKey;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    /**
     * True unless Build.setSSO(false) was called.
     */
    public boolean isSSO() {
        return isSSO;
    }

    /**
     * Private so that only Build can create instances.
     */
    private CommonAPIConfig(String applicationId) {
        this.applicationId = applicationId;
    }

    public static class Build {
        /**
         * Every setter writes into this one object and build returns it. Setters called after
         * build therefore change the config already returned, and a second build returns the same
         * object.
         */
        private final CommonAPIConfig commonAPIConfig;

        private Build(String applicationId) {
            commonAPIConfig = new CommonAPIConfig(applicationId);
        }

        public static Build create(String applicationId) {
            return new Build(applicationId);
        }

        public Build addAppBaseBosUrl(String appBaseBosUrlKey, IGetAppBaseBosUrlObservable appBaseBosUrlValue) {
            commonAPIConfig.appBaseBosUrlMap.put(appBaseBosUrlKey, appBaseBosUrlValue);
            return this;
        }

        /**
         * Checks run in this order and the first failing field throws. Example: a builder given
         * only create and setAppKey fails on channel. The BOS URL pairs, the provider map and SSO
         * are optional.
         */
        public CommonAPIConfig build() {
            if (TextUtils.isEmpty(commonAPIConfig.applicationId)) {
                throw new RuntimeException("CommonAPIConfig 配置出错，applicationId 不能为空");
            }

            if (TextUtils.isEmpty(commonAPIConfig.mAppKey)) {
                throw new RuntimeException("CommonAPIConfig 配置出错，mAppKey 不能为空");
            }

            if (TextUtils.isEmpty(commonAPIConfig.mSecretKey)) {
                throw new RuntimeException("CommonAPIConfig 配置出错，mSecretKey 不能为空");
            }

            if (TextUtils.isEmpty(commonAPIConfig.channel)) {
                throw new RuntimeException("CommonAPIConfig 配置出错，channel(渠道) 不能为空");
            }

            if (TextUtils.isEmpty(commonAPIConfig.version)) {
                throw new RuntimeException("CommonAPIConfig 配置出错，version（版本号） 不能为空");
            }

            // Only 0 is rejected; negative codes pass.
            if (commonAPIConfig.versionCode == 0) {
                throw new RuntimeException("CommonAPIConfig 配置出错，versionCode（版本号） 未设置");
            }
            return commonAPIConfig;
        }

        public Build setAppChannel(String channel) {
            commonAPIConfig.channel = channel;
            return this;
        }

        /**
         * build checks both values, so an empty secret fails there even when the key is set.
         */
        public Build setAppKey(String appKey, String secretKey) {
            commonAPIConfig.mAppKey = appKey;
            commonAPIConfig.mSecretKey = secretKey;
            return this;
        }

        public Build setBaiduBaseBosUrl(String baiduHeadBaseBosUrl, String baiduFeedbackBaseBosUrl) {
            commonAPIConfig.baiduHeadBaseBosUrl = baiduHeadBaseBosUrl;
            commonAPIConfig.baiduFeedbackBaseBosUrl = baiduFeedbackBaseBosUrl;
            return this;
        }

        public Build setHuaweiBaseBosUrl(String huaweiHeadBaseBosUrl, String huaweiFeedbackBaseBosUrl) {
            commonAPIConfig.huaweiHeadBaseBosUrl = huaweiHeadBaseBosUrl;
            commonAPIConfig.huaweiFeedbackBaseBosUrl = huaweiFeedbackBaseBosUrl;
            return this;
        }

        public Build setSSO(boolean sso) {
            commonAPIConfig.isSSO = sso;
            return this;
        }

        public Build setVersion(String version) {
            commonAPIConfig.version = version;
            return this;
        }

        public Build setVersionCode(int versionCode) {
            commonAPIConfig.versionCode = versionCode;
            return this;
        }
    }

    public interface IGetAppBaseBosUrlObservable {
        Observable getObservable();
    }
}
