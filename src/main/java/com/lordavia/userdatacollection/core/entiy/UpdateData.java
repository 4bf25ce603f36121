package com.lordavia.userdatacollection.core.entiy;

/**
 * Whether a newer privacy policy exists, where its zip is, and its version.
 */
public class UpdateData {
    public boolean needUpdate;
    public String download_url;
    public int version_code;
}
