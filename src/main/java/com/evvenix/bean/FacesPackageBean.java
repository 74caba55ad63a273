/*
 * Wraps a bare FaceBean list without the code/message envelope; faces is null until set.
 */
package com.evvenix.bean;

import java.util.List;

/**
 * 一个表情包中可用的表情（图片已下载的）。
 */
public class FacesPackageBean {

    private List<FaceBean> faces;

    public List<FaceBean> getFaces() {
        return faces;
    }

    public void setFaces(List<FaceBean> faces) {
        this.faces = faces;
    }
}
