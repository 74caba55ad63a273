/*
 * Account details from a third-party login: openid, token, nickname and platform name. The class
 * is Parcelable so it can be passed between screens. The Parcel constructor and writeToParcel
 * handle the four strings in the same order.
 */
package com.evvenix.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 第三方平台登录后得到的账号信息
 */
public class ThirdLoginModel implements Parcelable {

    private String openid;

    private String third_token;

    private String nickname;

    /** 平台名 */
    private String third_name;

    public ThirdLoginModel() {
    }

    /**
     * Reads openid, token, nickname and platform name in exactly the order writeToParcel writes
     * them. Reordering either side swaps values between fields.
     */
    protected ThirdLoginModel(Parcel in) {
        openid = in.readString();
        third_token = in.readString();
        nickname = in.readString();
        third_name = in.readString();
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getThird_token() {
        return third_token;
    }

    public void setThird_token(String third_token) {
        this.third_token = third_token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getThird_name() {
        return third_name;
    }

    public void setThird_name(String third_name) {
        this.third_name = third_name;
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so fields that were never set come back as null after
        // unparcelling.
        dest.writeString(openid);
        dest.writeString(third_token);
        dest.writeString(nickname);
        dest.writeString(third_name);
    }

    /**
     * Android finds this field by name to rebuild a ThirdLoginModel from a Parcel. It must stay
     * public static final and be called CREATOR.
     */
    public static final Creator<ThirdLoginModel> CREATOR = new Creator<ThirdLoginModel>() {
        @Override
        public ThirdLoginModel createFromParcel(Parcel in) {
            return new ThirdLoginModel(in);
        }

        @Override
        public ThirdLoginModel[] newArray(int size) {
            return new ThirdLoginModel[size];
        }
    };
}
