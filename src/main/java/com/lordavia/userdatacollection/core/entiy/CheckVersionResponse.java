package com.lordavia.userdatacollection.core.entiy;

/**
 * Answer of v2/privacy-policy/check_version: {"data": {...}}.
 */
public class CheckVersionResponse {
    public UpdateData data;
}
