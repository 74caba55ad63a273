/*
 * Holds one emoticon as parsed from JSON, its send code and image address, plus a bitmap that
 * exists only in memory.
 */
package com.evvenix.bean;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 一个表情：发送时写入文字中的代码（如 "[微笑]"）与图片地址；图片下载后由 EmotionHelper 解码为 bitmap。
 */
public class FaceBean {

    private String send_code;
    private String url;

    public String getSend_code() {
        return send_code;
    }

    public void setSend_code(String send_code) {
        this.send_code = send_code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Excluded from JSON in both directions, so serialised or parsed faces never carry image data,
     * and bitmap stays null until it is set.
     */
    @JSONField(serialize = false, deserialize = false)
    private Bitmap bitmap;

    @JSONField(serialize = false, deserialize = false)
    public Bitmap getBitmap() {
        return bitmap;
    }

    @JSONField(serialize = false, deserialize = false)
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
