package com.evvenix.share.platform;

import android.content.Context;
import android.text.TextUtils;

import com.evvenix.model.ShareContentModel;
import com.evvenix.share.interfaces.ShareEnum;
import com.evvenix.utils.CommonUtils;

/**
 * 拷贝链接到剪贴板
 */
public class CopyPlatform extends BasePlatform {

    public CopyPlatform(Context context) {
        super(context);
    }

    @Override
    protected ShareEnum.PlatformType getType() {
        return ShareEnum.PlatformType.COPY_LINK;
    }

    @Override
    public void share() {
        ShareContentModel content = getContent();
        if (content == null || TextUtils.isEmpty(content.getUrl())) {
            onShareAction(ShareEnum.ActionType.ERROR);
            return;
        }
        CommonUtils.copyString(ctx, content.getUrl());
        onShareAction(ShareEnum.ActionType.COMPLETE);
    }
}
