package model;

import android.net.Uri;

/**
 * What the content resolver tells of a picked file: its Uri, display name and size (as text).
 */
public class FileInfo {
    private Uri uri;
    private String displayName;
    private String size;

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
