/*
 * Builds the display text of a feed: FaceConversionUtil turns emoticon codes into images, then
 * each occurrence of every related topic's "#name#" gets a ClickableSpan drawn in the theme's t_5
 * color. Tapping that span opens TopicSearchActivity with the topic's id and name. Nothing is
 * shown until loadText runs, which sets the result on the text view.
 */
package com.evvenix.module.sns.topic.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.activity.TopicSearchActivity;
import com.evvenix.module.sns.topic.bean.FeedsBean;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.lib.facewidget.FaceConversionUtil;

import java.util.List;

/**
 * 动态的正文：表情代码显示为表情，正文中的 #话题# 显示为链接，点击搜索这个话题。
 */
public class FaceImgUtil {

    private final Context mContext;
    private final TextView mTextView;
    private final String mText;
    private final List<FeedsBean.TopicRelationBean> mTopics;

    public FaceImgUtil(Context context, TextView textView, String text, List<FeedsBean.TopicRelationBean> topics) {
        mContext = context;
        mTextView = textView;
        mText = text;
        mTopics = topics;
    }

    public void loadText() {
        SpannableString text = FaceConversionUtil.getInstace().getExpressionString(mContext, mText);
        if (mTopics != null) {
            final int color = ThemeUtil.getTextColor(mContext, R.attr.t_5);
            for (final FeedsBean.TopicRelationBean topic : mTopics) {
                String tag = "#" + topic.getName() + "#";
                // Offsets are found in mText but set on the converted text, so they rely on the
                // conversion keeping character positions; each search starts after the previous
                // match, so "#a##a#" gets two spans.
                for (int i = mText.indexOf(tag); i >= 0; i = mText.indexOf(tag, i + tag.length())) {
                    text.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            Bundle bundle = new Bundle();
                            bundle.putString("topic_id", topic.getId());
                            bundle.putString("keyword", topic.getName());
                            // Casts the context to Activity, so this util must be built with an
                            // Activity context.
                            ActivityUtils.next((Activity) mContext, TopicSearchActivity.class, bundle);
                        }

                        @Override
                        public void updateDrawState(TextPaint ds) {
                            ds.setColor(color);
                            // Topic links are colored and not underlined.
                            ds.setUnderlineText(false);
                        }
                    }, i, i + tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        mTextView.setText(text);
    }
}
