package com.evvenix.share.platform;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evvenix.R;
import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;

/**
 * 交给系统的分享（其他应用）
 */
public class MorePlatform extends BasePlatform {

    public MorePlatform(Context context) {
        super(context);
    }

    @Override
    protected ShareEnum.PlatformType getType() {
        return ShareEnum.PlatformType.MORE;
    }

    @Override
    public void share() {
        ShareContentModel content = getContent();
        if (content == null) {
            onShareAction(ShareEnum.ActionType.ERROR);
            return;
        }
        String text = content.getText() == null ? "" : content.getText();
        if (!TextUtils.isEmpty(content.getUrl())) {
            text = text + " " + content.getUrl();
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        intent.putExtra(Intent.EXTRA_TEXT, text.trim());
        Intent chooser = Intent.createChooser(intent, ctx.getString(R.string.share_to));
        if (!(ctx instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            ctx.startActivity(chooser);
            onShareAction(ShareEnum.ActionType.COMPLETE);
        } catch (ActivityNotFoundException e) {
            onShareAction(ShareEnum.ActionType.ERROR);
        }
    }
}
