/*
 * Holds a set of temporary storage credentials made of three strings, which are filled only from
 * outside since there are no setters or constructor arguments. Equality and hashCode both use all
 * three fields, so they stay consistent for sets and map keys.
 */
package com.lordavia.commonapi.entiy;

import java.io.Serializable;
import java.util.Objects;

/**
 * Temporary storage credentials from get_huawei_assets_token.
 */
public class BaiduToken implements Serializable {
    private static final long serialVersionUID = 1L;

    private String accessKeyId;
    private String secretAccessKey;
    private String sessionToken;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getSecretAccessKey() {
        return secretAccessKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BaiduToken)) {
            return false;
        }
        BaiduToken that = (BaiduToken) o;
        // Objects.equals treats two nulls as equal, so two tokens with every field unset are
        // equal.
        return Objects.equals(accessKeyId, that.accessKeyId) && Objects.equals(secretAccessKey, that.secretAccessKey)
                && Objects.equals(sessionToken, that.sessionToken);
    }

    @Override
    public int hashCode() {
        return Objects.hash(accessKeyId, secretAccessKey, sessionToken);
    }
}
