/*
 * Carries one image address as a Parcelable, so lists of them can travel in an Intent.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 一张大图的地址（看大图页面的参数 "key_urls" 中的一项）。
 */
public class UrlsBean implements Parcelable {

    private String url;

    public UrlsBean() {
    }

    /**
     * Must read fields in the same order writeToParcel writes them; with only url, that is one
     * string.
     */
    protected UrlsBean(Parcel in) {
        url = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    /**
     * Android finds the creator by this exact public static name when unparcelling.
     */
    public static final Creator<UrlsBean> CREATOR = new Creator<UrlsBean>() {
        @Override
        public UrlsBean createFromParcel(Parcel in) {
            return new UrlsBean(in);
        }

        @Override
        public UrlsBean[] newArray(int size) {
            return new UrlsBean[size];
        }
    };
}
