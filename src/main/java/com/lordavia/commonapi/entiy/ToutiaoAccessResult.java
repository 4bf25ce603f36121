/*
 * Unwraps an access token answer whose token and expiry sit inside a nested data object. Callers
 * reach both through getData, and nothing here converts the expiry from seconds.
 */
package com.lordavia.commonapi.entiy;

/**
 * get_toutiao_access_token answer: {data:{access_token, expiresAt (seconds)}}.
 */
public class ToutiaoAccessResult {
    private AccessToken data;

    public AccessToken getData() {
        return data;
    }

    public static class AccessToken {
        private String access_token;
        private long expiresAt;

        public String getAccess_token() {
            return access_token;
        }

        public long getExpiresAt() {
            return expiresAt;
        }
    }
}
