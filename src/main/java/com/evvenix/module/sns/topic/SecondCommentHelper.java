/*
 * Builds the text of second-level comments and drives the footer below a list of them. The footer
 * methods take the view returned by addFooter and switch it between loading, load-more, no-more
 * and hidden states by toggling its progress bar, setting its label and replacing its click
 * listener. Each buildSecondComment variant first assembles one string: the name, an owner mark, a
 * reply marker with the reply name and its owner mark, then the content and the time. It then lays
 * spans over that string by counting character offsets: clickable colored spans on both names, an
 * icon over each owner mark, and colors on the content and time. One variant treats the text as
 * plain; the other parses it with Html.fromHtml, which changes how the offsets must be counted.
 */
package com.evvenix.module.sns.topic;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.module.sns.topic.widget.LongClickableSpan;
import com.evvenix.support.component.util.DateUtils;
import com.evvenix.support.component.util.StringUtils;
import com.evvenix.support.lib.pullToRefresh.IPullToRefreshRetryListener;

public class SecondCommentHelper {

    public enum SecondCommentStatus {
        INIT, GROWING, GROWN
    }

    /**
     * With a non-null root, LayoutInflater.inflate attaches the footer to the container and
     * returns the container itself. The view handed to the other footer methods is therefore the
     * container, and their findViewById calls search all of its children.
     */
    public static View addFooter(LinearLayout container){
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        return inflater.inflate(R.layout.footer_2nd_comments,container);
    }

    /**
     * Hides both the spinner and the label and drops the click listener, so a hidden footer
     * neither shows nor reacts to taps; a null footer is ignored, as in every footer method here.
     */
    public static void hideFooter(View footer){
        if(footer != null){
            footer.findViewById(R.id.loading_progressbar).setVisibility(View.GONE);
            footer.findViewById(R.id.laoding).setVisibility(View.GONE);
            footer.setOnClickListener(null);
        }
    }

    /**
     * Shows a tappable prompt with the count of comments still to load, e.g. residue 5 gives
     * "更多5条评论 >". A tap calls the listener's onRequestLoadMoreRetry, and with a null listener the
     * tap does nothing. The spinner is hidden, but the label's visibility is left as it was.
     */
    public static void showLoadMoreFooter(View footer, int residue, final IPullToRefreshRetryListener listener){
        if(footer != null){
            footer.findViewById(R.id.loading_progressbar).setVisibility(View.GONE);
            ((TextView)footer.findViewById(R.id.laoding)).setText("更多"+residue+"条评论" +" >");
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(listener != null)
                        listener.onRequestLoadMoreRetry();
                }
            });
        }
    }
    /**
     * Loading state: spinner on, loading text, and no click listener, so tapping cannot start a
     * second load while one runs.
     */
    public static void showLoadingFooter(View footer){
        if(footer != null){
            View progressBar = footer.findViewById(R.id.loading_progressbar);
            TextView textView = (TextView)footer.findViewById(R.id.laoding);
            progressBar.setVisibility(View.VISIBLE);
            textView.setText(R.string.loading);
            footer.setOnClickListener(null);
        }
    }
    /**
     * Terminal state: spinner off, no-more text and no click listener.
     */
    public static void showNoMoreFooter(View footer){
        if(footer != null){
            footer.findViewById(R.id.loading_progressbar).setVisibility(View.GONE);
            ((TextView)footer.findViewById(R.id.laoding)).setText(R.string.no_more_content);
            footer.setOnClickListener(null);
        }
    }
    /**
     * Plain-text variant; only activity, comment and isShowTime affect the result. The span
     * offsets are counted from the pieces appended to guestBuilder, so each piece's length must
     * match the index arithmetic below: each owner mark is 4 characters, the reply marker is 4,
     * the reply name is followed by one space, "：" precedes the content and a two-character prefix
     * precedes the time. Example: owner "Al", content "hi", time "5m" gives 13 characters; the
     * icon covers 3..5, the content color 6..11 and the time color 11..13.
     */
    public static SpannableStringBuilder buildSecondComment(final Activity activity, CommentBean comment,
                                                            int firstLevelFold,
                                                            int secondCommentHeight, Object tag, boolean isShowTime) {

        int guestNameStartIndex = 0;
        int guestNameEndIndex = 0;
        int tofloorStartIndex = 0;
        int hostNameEndIndex = 0;
        int secondCommentStartIndex = 0;
        int secondCommentEndIndex = 0;
        int timeStartIndex = 0;
        int timeEndIndex = 0;
        // Theme text colors: t_5 for names, t_6 for the content, t_2 for the time.
        final int titleTextColor = ThemeUtil.getTextColor(activity,R.attr.t_5);
        final int feeds_txt_color_normal = ThemeUtil.getTextColor(activity,R.attr.t_6);
        int feeds_txt_time_color_normal = ThemeUtil.getTextColor(activity,R.attr.t_2);
        StringBuilder guestBuilder = new StringBuilder();
        guestBuilder.append(comment.getUser_name());
        if ("1".equals(comment.getIs_lz())) {
            guestBuilder.append(" 楼主 ");
        }
        if (!StringUtils.isEmpty(comment.getTo_user_name())) {
            guestBuilder.append(" 回复 ");
            guestBuilder.append(comment.getTo_user_name() + " ");

        }
        if ("1".equals(comment.getTo_user_is_lz())) {
            guestBuilder.append(" 楼主 ");
        }
        // getContent() is dereferenced outside the try, so it must be non-null; trimming means
        // blank content appends nothing.
        String content = comment.getContent().trim();
        if (!StringUtils.isEmpty(content)) {
            guestBuilder.append("：" + content);
        }
        String timeString = "";
        String time = comment.getPublish_time();
        // The time is formatted only when isShowTime is true; an empty formatted time is also left
        // out.
        if (isShowTime) {
            timeString = DateUtils.newFriendlyTime(time);
        }
        if (!StringUtils.isEmpty(timeString)) {
            guestBuilder.append(" \u202d" + timeString);
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(
                guestBuilder.toString());
        // setSpan throws when the offsets run past the text; the catch keeps the spans already set
        // and still returns the text.
        try {
            if (!StringUtils.isEmpty(comment.getUser_name())) {
                guestNameStartIndex = 0;
                guestNameEndIndex = comment.getUser_name().length();
                // secondCommentStartIndex is a cursor that each later block moves past what it has
                // styled.
                secondCommentStartIndex = guestNameEndIndex;
                {
                    String userId = comment.getUser_id();
                    builder.setSpan(
                            new LongClickableSpan(
                                    avatarOnClickListener(activity,userId),
                                    longClickListener()),
                            guestNameStartIndex, guestNameEndIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.setSpan(
                        new ForegroundColorSpan(titleTextColor),
                        guestNameStartIndex, guestNameEndIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if ("1".equals(comment.getIs_lz())) {
                Drawable ownerIcon = activity.getResources()
                        .getDrawable(R.drawable.feeds_owner);
                ownerIcon.setBounds(0, 0, ownerIcon.getIntrinsicWidth(),
                        ownerIcon.getIntrinsicHeight());
                // Skips the space after the name; the two-character span covers the owner mark,
                // and the icon is drawn in place of those characters.
                tofloorStartIndex = guestNameEndIndex + 1;
                int tofloorEndIndex = tofloorStartIndex + 2;
                builder.setSpan(new ImageSpan(ownerIcon, ImageSpan.ALIGN_BASELINE),
                        tofloorStartIndex, tofloorEndIndex,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Moves the cursor past the whole 4-character owner mark.
                secondCommentStartIndex += 4;
            }
            if (!StringUtils.isEmpty(comment.getTo_user_name())) {
                // The reply name starts 4 characters after the cursor, just past the reply marker;
                // afterwards the cursor moves one further to skip the name's trailing space.
                hostNameEndIndex = secondCommentStartIndex + 4
                        + comment.getTo_user_name().length();
                {
                    String userId = comment.getTo_user_id();
                    builder.setSpan(
                            new LongClickableSpan(
                                    avatarOnClickListener(activity,userId),
                                    longClickListener()),
                            secondCommentStartIndex + 4,
                            comment.getTo_user_name().length()
                                    + secondCommentStartIndex + 4,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.setSpan(
                        new ForegroundColorSpan(titleTextColor),
                        secondCommentStartIndex + 4,
                        comment.getTo_user_name().length()
                                + secondCommentStartIndex + 4,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                secondCommentStartIndex = hostNameEndIndex + 1;
            }
            if ("1".equals(comment.getTo_user_is_lz())) {
                Drawable ownerIcon = activity.getResources()
                        .getDrawable(R.drawable.feeds_owner);
                ownerIcon.setBounds(0, 0, ownerIcon.getIntrinsicWidth(),
                        ownerIcon.getIntrinsicHeight());
                // This mark follows the reply name's trailing space, so its two characters sit at
                // cursor+1 to cursor+3.
                int hostTofloorStartIndex = secondCommentStartIndex + 1;
                int hostTofloorEndIndex = secondCommentStartIndex + 3;
                builder.setSpan(
                        new ImageSpan(ownerIcon, ImageSpan.ALIGN_BASELINE),
                        hostTofloorStartIndex, hostTofloorEndIndex,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                secondCommentStartIndex += 4;
            }
            // With no content, the time starts right at the cursor.
            timeStartIndex = secondCommentStartIndex;
            if (!StringUtils.isEmpty(content)) {
                // The + 3 takes "：" and the " \u202d" before the time; with no time the text ends first.
                secondCommentEndIndex = Math.min(secondCommentStartIndex
                        + content.length() + 3, builder.length());

                builder.setSpan(new ForegroundColorSpan(feeds_txt_color_normal),
                        secondCommentStartIndex, secondCommentEndIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                timeStartIndex = secondCommentEndIndex;
            }
            if (!StringUtils.isEmpty(timeString)) {
                // If the counted offsets overshoot, this check skips the time color instead of
                // throwing.
                if(timeStartIndex + timeString.length() <= builder.length()){
                    timeEndIndex = timeStartIndex + timeString.length();
                    builder.setSpan(new ForegroundColorSpan(
                                    feeds_txt_time_color_normal), timeStartIndex,
                            timeEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }
    /**
     * HTML variant: the imageGetter supplies drawables for <img> tags in the content when the
     * string is parsed. Names are escaped, so after parsing they keep their raw length and the
     * name offsets stay exact. Parsing collapses runs of spaces, so the owner-mark steps are
     * shorter than in the plain variant. The content and time spans are measured back from the end
     * of the text rather than forward from the cursor.
     */
    public static SpannableStringBuilder buildSecondComment(final Activity activity, Html.ImageGetter imageGetter, CommentBean comment, boolean isShowTime) {

        int guestNameStartIndex = 0;
        int guestNameEndIndex = 0;
        int tofloorStartIndex = 0;
        int hostNameEndIndex = 0;
        int secondCommentStartIndex = 0;
        int secondCommentEndIndex = 0;
        int timeStartIndex = 0;
        int timeEndIndex = 0;
        final int titleTextColor = ThemeUtil.getTextColor(activity,R.attr.t_5);
        final int feeds_txt_color_normal = ThemeUtil.getTextColor(activity,R.attr.t_6);
        int feeds_txt_time_color_normal = ThemeUtil.getTextColor(activity,R.attr.t_2);
        StringBuilder guestBuilder = new StringBuilder();
        // Names are text, not markup: escaped, an '&' or '<' in them renders as typed.
        guestBuilder.append(TextUtils.htmlEncode(String.valueOf(comment.getUser_name())));
        if ("1".equals(comment.getIs_lz())) {
            guestBuilder.append(" 楼主 ");
        }
        if (!StringUtils.isEmpty(comment.getTo_user_name())) {
            guestBuilder.append(" 回复 ");
            guestBuilder.append(TextUtils.htmlEncode(comment.getTo_user_name()) + " ");

        }
        if ("1".equals(comment.getTo_user_is_lz())) {
            guestBuilder.append(" 楼主 ");
        }
        String content = comment.getContent().trim();
        if (!TextUtils.isEmpty(content)) {
            // The content is parsed as HTML here, so its rendered length can differ from
            // content.length(). The content and time spans are therefore anchored to the end of the
            // text below.
            guestBuilder.append("：" + content);
        }
        String timeString = "";
        String time = comment.getPublish_time();
        if (isShowTime) {
            timeString = DateUtils.newFriendlyTime(time);
        }
        if (!StringUtils.isEmpty(timeString)) {
            guestBuilder.append(" \u202d" + timeString);
        }
        // Html.fromHtml collapses repeated spaces, so the offsets below are shorter than in the plain-text variant
        Spanned spanned = Html.fromHtml(guestBuilder.toString(), imageGetter, null);
        SpannableStringBuilder builder = new SpannableStringBuilder(spanned);
        try {
            if (!StringUtils.isEmpty(comment.getUser_name())) {
                guestNameStartIndex = 0;
                guestNameEndIndex = comment.getUser_name().length();
                secondCommentStartIndex = guestNameEndIndex;
                {
                    String userId = comment.getUser_id();
                    builder.setSpan(
                            new LongClickableSpan(
                                    avatarOnClickListener(activity,userId),
                                    longClickListener()),
                            guestNameStartIndex, guestNameEndIndex,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.setSpan(
                        new ForegroundColorSpan(titleTextColor),
                        guestNameStartIndex, guestNameEndIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if ("1".equals(comment.getIs_lz())) {
                Drawable ownerIcon = activity.getResources()
                        .getDrawable(R.drawable.feeds_owner);
                ownerIcon.setBounds(0, 0, ownerIcon.getIntrinsicWidth(),
                        ownerIcon.getIntrinsicHeight());
                tofloorStartIndex = guestNameEndIndex + 1;
                int tofloorEndIndex = tofloorStartIndex + 2;
                builder.setSpan(new ImageSpan(ownerIcon, ImageSpan.ALIGN_BASELINE),
                        tofloorStartIndex, tofloorEndIndex,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                // Advances 3 where the plain variant advances 4, to match the collapsed spacing of
                // the parsed text.
                secondCommentStartIndex += 3;
            }
            if (!StringUtils.isEmpty(comment.getTo_user_name())) {
                hostNameEndIndex = secondCommentStartIndex + 4
                        + comment.getTo_user_name().length();
                {
                    String userId = comment.getTo_user_id();
                    builder.setSpan(
                            new LongClickableSpan(
                                    avatarOnClickListener(activity,userId),
                                    longClickListener()),
                            secondCommentStartIndex + 4,
                            comment.getTo_user_name().length()
                                    + secondCommentStartIndex + 4,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                builder.setSpan(
                        new ForegroundColorSpan(titleTextColor),
                        secondCommentStartIndex + 4,
                        comment.getTo_user_name().length()
                                + secondCommentStartIndex + 4,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                secondCommentStartIndex = hostNameEndIndex + 1;
            }
            if ("1".equals(comment.getTo_user_is_lz())) {
                Drawable ownerIcon = activity.getResources()
                        .getDrawable(R.drawable.feeds_owner);
                ownerIcon.setBounds(0, 0, ownerIcon.getIntrinsicWidth(),
                        ownerIcon.getIntrinsicHeight());
                // The mark starts right at the cursor, and the cursor then moves by 2; both steps
                // are shorter than in the plain variant for the same spacing reason.
                int hostTofloorStartIndex = secondCommentStartIndex;
                int hostTofloorEndIndex = secondCommentStartIndex + 2;
                builder.setSpan(
                        new ImageSpan(ownerIcon, ImageSpan.ALIGN_BASELINE),
                        hostTofloorStartIndex, hostTofloorEndIndex,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                secondCommentStartIndex += 2;
            }
            timeStartIndex = secondCommentStartIndex;
            if (!StringUtils.isEmpty(content)) {
                // The rendered content ends where the time begins, or at the end of the text.
                secondCommentEndIndex = builder.length() - timeString.length();

                // Example: with a parsed text of 13 characters and time "5m", the content color
                // runs from the cursor to 11 and the time color covers 11..13.
                builder.setSpan(new ForegroundColorSpan(feeds_txt_color_normal),
                        secondCommentStartIndex, secondCommentEndIndex,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                timeStartIndex = secondCommentEndIndex;
            }
            if (!StringUtils.isEmpty(timeString)) {
                // This check only decides whether the time is colored; the span itself is then
                // placed on the last timeString.length() characters.
                if(timeStartIndex + timeString.length() <= builder.length()){
                    // the time is always the tail of the text
                    timeStartIndex = builder.length() - timeString.length();
                    timeEndIndex = builder.length();
                    builder.setSpan(new ForegroundColorSpan(
                                    feeds_txt_time_color_normal), timeStartIndex,
                            timeEndIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder;
    }
    /**
     * Each name span gets its own listener that captures that name's user id. A tap puts the id
     * under "user_id" in a Bundle and passes it, with this activity, to the topic helper's
     * gotoExternalPage.
     */
    private static View.OnClickListener avatarOnClickListener(final Activity activity, final String user_id) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id",user_id);
                AppEngine.getInstance().getTopicHelper().gotoExternalPage(activity,1,bundle);
            }
        };
    }

    /**
     * Returns true, so a long press on a name is consumed and triggers nothing further.
     */
    private static View.OnLongClickListener longClickListener() {
        return new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        };
    }
}
