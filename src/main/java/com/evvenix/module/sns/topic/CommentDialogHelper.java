/*
 * Builds and places the long-press menu for a comment. buildCommentDialog inflates the menu and
 * routes all three items to one caller listener, which can tell them apart by view id and, for
 * report, by the level tag. showCommentDialog then measures the menu and shows it near the anchor.
 * Callers build first and pass the returned PopupWindow to show.
 */
package com.evvenix.module.sns.topic;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.evvenix.base.AppEngine;
import com.evvenix.module.sns.R;
import com.evvenix.module.sns.topic.bean.CommentBean;

/**
 * 长按评论时的菜单：复制、举报、删除（只对自己的评论）。
 */
public class CommentDialogHelper {

    /**
     * canDelete: the screen allows deleting; the delete item then shows on the user's own comments.
     * level ("1" comment, "2" second-level comment) is the report type, kept as the report item's tag.
     */
    public static PopupWindow buildCommentDialog(Activity activity, CommentBean comment, View anchor,
                                                 View.OnClickListener listener, boolean canDelete, String level) {
        View view = LayoutInflater.from(activity).inflate(R.layout.popup_comment_menu, null);
        View copy = view.findViewById(R.id.copy);
        View report = view.findViewById(R.id.report);
        View delete = view.findViewById(R.id.delete);
        report.setTag(level);
        // Delete needs both the screen's permission and a match between the logged-in user id and
        // the comment's author id.
        boolean own = AppEngine.getInstance().getUserInfoHelper().getUserId().equals(comment.getUser_id());
        delete.setVisibility(canDelete && own ? View.VISIBLE : View.GONE);
        copy.setOnClickListener(listener);
        report.setOnClickListener(listener);
        delete.setOnClickListener(listener);
        PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A transparent background is set along with outside-touchable, so a tap outside the menu
        // dismisses it.
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setOutsideTouchable(true);
        return window;
    }

    /**
     * Shows the menu over the comment, kept above bottomY (the top of the screen's bottom bar).
     */
    public static void showCommentDialog(Activity activity, PopupWindow window, View anchor, int bottomY) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Unspecified measure specs give the menu's natural height before it is shown.
        window.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = window.getContentView().getMeasuredHeight();
        // The menu starts at the anchor's top but is pushed up to end at bottomY: with anchor top
        // 1500, menu height 300 and bottomY 1700, y is 1400. The value is then clamped at 0, so
        // the menu never starts above the screen top.
        int y = Math.min(location[1], bottomY - height);
        window.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, Math.max(y, 0));
    }
}
