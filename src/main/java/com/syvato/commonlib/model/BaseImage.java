package com.syvato.commonlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An image as the server sends it (url or upload key, size), plus the upload key and local download
 * path the app fills in.
 */
public class BaseImage implements Parcelable {
    @SerializedName(value = "imagePath", alternate = {"path", "url"})
    private String imagePath;
    private int width;
    private int height;
    private String key;
    private String downloadPath;

    public BaseImage() {
    }

    public BaseImage(String imagePath, int width, int height) {
        this.imagePath = imagePath;
        this.width = width;
        this.height = height;
    }

    protected BaseImage(Parcel in) {
        imagePath = in.readString();
        width = in.readInt();
        height = in.readInt();
        key = in.readString();
        downloadPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(imagePath);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeString(key);
        dest.writeString(downloadPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BaseImage> CREATOR = new Creator<BaseImage>() {
        @Override
        public BaseImage createFromParcel(Parcel in) {
            return new BaseImage(in);
        }

        @Override
        public BaseImage[] newArray(int size) {
            return new BaseImage[size];
        }
    };

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getDownloadPath() {
        return downloadPath;
    }

    public void setDownloadPath(String downloadPath) {
        this.downloadPath = downloadPath;
    }
}
