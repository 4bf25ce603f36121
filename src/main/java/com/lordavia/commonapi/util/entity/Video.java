/*
 * Describes one video and can travel both as an Android Parcel and through Java serialization. The
 * Parcel path writes and reads the fields in one fixed order in writeToParcel and the Parcel
 * constructor. The serialization path writes the fields by default and adds the Uri as a string,
 * since the Uri field is transient.
 */
package com.lordavia.commonapi.util.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class Video implements Parcelable, Serializable {
    private static final long serialVersionUID = 1L;
    public static final Creator<Video> CREATOR = new Creator<Video>() {
        @Override
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        @Override
        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
    private int id; //共有字段 id_Post
    private double latitude;//纬度_Post
    private double longitude;//经度_Post
    private long duration;
    private long size;//共有字段size_Post
    private long dateAdded;//共有字段 dateAdded_Post
    private String title;//共有字段title_Post
    /**
     * Transient because writeObject and readObject carry it as a string instead.
     */
    private transient Uri uri;
    private String displayName;
    private String path;

    /**
     * Reads must follow the order of writeToParcel exactly. Adding a field means adding it to both
     * methods at the same position.
     */
    protected Video(Parcel in) {
        id = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        duration = in.readLong();
        size = in.readLong();
        uri = Uri.parse(in.readString());
        dateAdded = in.readLong();
        title = in.readString();
        path = in.readString();
        displayName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeLong(duration);
        dest.writeLong(size);
        // uri must be set before parcelling, because toString is called on it here, while
        // writeObject accepts null.
        dest.writeString(uri.toString());
        dest.writeLong(dateAdded);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(displayName);
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Written after the default fields, so readObject must read it last as well.
        out.writeObject(uri == null ? null : uri.toString());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String s = (String) in.readObject();
        uri = s == null ? null : Uri.parse(s);
    }

}
