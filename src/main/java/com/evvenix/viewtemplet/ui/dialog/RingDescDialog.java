/*
 * Shows a ring's name and description in a full-width popup that closes on a tap inside or
 * outside. The caller still has to show it.
 */
package com.evvenix.viewtemplet.ui.dialog;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.viewtemplet.bean.RingListBean;

/**
 * 铃声的说明，点一下关闭
 */
public class RingDescDialog extends PopupWindow {

    public RingDescDialog(Activity activity, RingListBean.RingMasterModel ring) {
        // Inflated without a parent, so the layout root's own size params are ignored in favour of
        // full width and wrapped height. The last argument makes the popup focusable.
        super(LayoutInflater.from(activity).inflate(R.layout.ring_desc_dialog, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View view = getContentView();
        ((TextView) view.findViewById(R.id.ring_desc_title)).setText(ring.getName());
        ((TextView) view.findViewById(R.id.ring_desc_content)).setText(ring.getDescription());
        // Set together with outside-touchable so a touch outside the popup closes it; the colour
        // comes from the theme's b_2 attribute.
        setBackgroundDrawable(new ColorDrawable(ThemeUtil.getTextColor(activity, R.attr.b_2)));
        setOutsideTouchable(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
