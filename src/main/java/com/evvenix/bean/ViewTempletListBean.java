/*
 * Holds the list of template definitions, one ViewTemplet per entry. Each entry is a flat set of
 * ten strings (id, page name, flag, api, item view, next template, native view, web URL, local
 * data path, data flag). It implements Parcelable so one definition can travel inside an Intent or
 * Bundle. The Parcel constructor and writeToParcel must handle the fields in exactly the same
 * order.
 */
package com.evvenix.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 模板页的定义（数据包中的 viewtemplet.json）：id，打开的页面（viewTempletName），取数据的接口（api）等。
 */
public class ViewTempletListBean {

    /**
     * Null until setData is called. No empty list is created by default.
     */
    private List<ViewTemplet> data;

    public List<ViewTemplet> getData() {
        return data;
    }

    public void setData(List<ViewTemplet> data) {
        this.data = data;
    }

    /**
     * Parcelable so a single template can be handed to another screen. The list wrapper itself is
     * not parcelable.
     */
    public static class ViewTemplet implements Parcelable {

        private String id;
        private String viewTempletName;
        private String flag;
        private String api;
        private String itemView;
        private String nextTemplet;
        private String nativeView;
        private String webUrl;
        private String localDataPath;
        private String dataFlag;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getViewTempletName() {
            return viewTempletName;
        }

        public void setViewTempletName(String viewTempletName) {
            this.viewTempletName = viewTempletName;
        }

        public String getFlag() {
            return flag;
        }

        public void setFlag(String flag) {
            this.flag = flag;
        }

        public String getApi() {
            return api;
        }

        public void setApi(String api) {
            this.api = api;
        }

        public String getItemView() {
            return itemView;
        }

        public void setItemView(String itemView) {
            this.itemView = itemView;
        }

        public String getNextTemplet() {
            return nextTemplet;
        }

        public void setNextTemplet(String nextTemplet) {
            this.nextTemplet = nextTemplet;
        }

        public String getNativeView() {
            return nativeView;
        }

        public void setNativeView(String nativeView) {
            this.nativeView = nativeView;
        }

        public String getWebUrl() {
            return webUrl;
        }

        public void setWebUrl(String webUrl) {
            this.webUrl = webUrl;
        }

        public String getLocalDataPath() {
            return localDataPath;
        }

        public void setLocalDataPath(String localDataPath) {
            this.localDataPath = localDataPath;
        }

        public String getDataFlag() {
            return dataFlag;
        }

        public void setDataFlag(String dataFlag) {
            this.dataFlag = dataFlag;
        }

        public ViewTemplet() {
        }

        /**
         * Reads the ten strings in the same order writeToParcel writes them. A field added in one
         * place but not the other, or at another position, shifts every later value into the wrong
         * field.
         */
        protected ViewTemplet(Parcel in) {
            id = in.readString();
            viewTempletName = in.readString();
            flag = in.readString();
            api = in.readString();
            itemView = in.readString();
            nextTemplet = in.readString();
            nativeView = in.readString();
            webUrl = in.readString();
            localDataPath = in.readString();
            dataFlag = in.readString();
        }

        @Override
        public int describeContents() {
            // Returns 0 because the parcel holds only strings and no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Parcel.writeString accepts null, and readString gives null back, so unset fields
            // survive the round trip as null.
            dest.writeString(id);
            dest.writeString(viewTempletName);
            dest.writeString(flag);
            dest.writeString(api);
            dest.writeString(itemView);
            dest.writeString(nextTemplet);
            dest.writeString(nativeView);
            dest.writeString(webUrl);
            dest.writeString(localDataPath);
            dest.writeString(dataFlag);
        }

        /**
         * Android looks up this public static final field by name when recreating a ViewTemplet
         * from a Parcel. Renaming it or removing it breaks unparcelling.
         */
        public static final Creator<ViewTemplet> CREATOR = new Creator<ViewTemplet>() {
            @Override
            public ViewTemplet createFromParcel(Parcel in) {
                return new ViewTemplet(in);
            }

            @Override
            public ViewTemplet[] newArray(int size) {
                // Returns an array of the given size filled with nulls. The framework fills it in
                // afterwards.
                return new ViewTemplet[size];
            }
        };
    }
}
