/*
 * Parses the list of emoticon packages. data holds one item per package, each with its MD5, name,
 * default flag as a string, and its FaceBean list. isDefault turns the string flag into a boolean,
 * so callers need not compare strings.
 */
package com.evvenix.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情包列表（emotion.packages，AppEngine.mFacePackageListBean 缓存的那份）：每个表情包的 MD5、名字、是否默认表情包
 * （is_default 为 "1"）与表情。
 */
public class FacePackageListBean extends BaseBean {

    /**
     * null when the answer has no data key.
     */
    private ArrayList<FacePackageItemBean> data;

    public ArrayList<FacePackageItemBean> getData() {
        return data;
    }

    public void setData(ArrayList<FacePackageItemBean> data) {
        this.data = data;
    }

    public static class FacePackageItemBean {

        private String pkg_md5;
        private String name;
        private String is_default;
        private List<FaceBean> faces;

        public String getPkg_md5() {
            return pkg_md5;
        }

        public void setPkg_md5(String pkg_md5) {
            this.pkg_md5 = pkg_md5;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIs_default() {
            return is_default;
        }

        public void setIs_default(String is_default) {
            this.is_default = is_default;
        }

        public List<FaceBean> getFaces() {
            return faces;
        }

        public void setFaces(List<FaceBean> faces) {
            this.faces = faces;
        }

        /**
         * Only the exact string "1" counts; null, "0" or any other value means not default.
         */
        public boolean isDefault() {
            return "1".equals(is_default);
        }
    }
}
