/*
 * Send codes are found with one regex, and each is looked up in the app's emotion helper; only
 * codes that resolve to a face are counted or drawn. Each drawn face becomes an ImageSpan of fixed
 * size over the code's characters, so the underlying text still holds the code.
 */
package com.evvenix.support.lib.facewidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.FaceBean;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字中的表情：表情以发送代码（如 "[微笑]"）写在文字中，显示时换成表情图片。
 */
public class FaceConversionUtil {

    /**
     * Matches a bracketed run of one or more characters that are not brackets, so "[[a]" matches
     * only "[a]".
     */
    private static final Pattern SEND_CODE = Pattern.compile("\\[[^\\[\\]]+\\]");
    /** Shown size of a face, in dp. */
    private static final int FACE_DP = 20;

    private static FaceConversionUtil sInstance;

    /**
     * Lazy creation under synchronization; the instance holds no state and only gives access to
     * the non-static methods.
     */
    public static synchronized FaceConversionUtil getInstace() {
        if (sInstance == null) {
            sInstance = new FaceConversionUtil();
        }
        return sInstance;
    }

    /**
     * How many faces text holds (send codes of faces that are ready).
     */
    public static int getExpressionCount(String text) {
        int count = 0;
        Matcher matcher = SEND_CODE.matcher(text);
        while (matcher.find()) {
            if (AppEngine.getInstance().getEmotionHelper().getFace(matcher.group()) != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * The send code shown as the face's image, to insert into an edit box.
     */
    public SpannableString addFace(Context context, Bitmap bitmap, String sendCode) {
        SpannableString spannable = new SpannableString(sendCode);
        // The span covers every character of the code, so the image stands in for the whole code.
        spannable.setSpan(faceSpan(context, bitmap), 0, sendCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * text with each face's send code shown as its image.
     */
    public SpannableString getExpressionString(Context context, String text) {
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = SEND_CODE.matcher(text);
        while (matcher.find()) {
            FaceBean face = AppEngine.getInstance().getEmotionHelper().getFace(matcher.group());
            if (face != null) {
                spannable.setSpan(faceSpan(context, face.getBitmap()), matcher.start(), matcher.end(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    private static ImageSpan faceSpan(Context context, Bitmap bitmap) {
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // Example: 20 dp at density 2.5 gives a 50 px square; the cast drops any fraction.
        int size = (int) (FACE_DP * context.getResources().getDisplayMetrics().density);
        drawable.setBounds(0, 0, size, size);
        // ALIGN_BOTTOM sets the image on the bottom of the line instead of the text baseline.
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }
}
