/*
 * Holds only the callback contract through which a chosen red envelope, its total and its pay type
 * are reported.
 */
package com.evvenix.wallet.widget;

import android.widget.PopupWindow;

/**
 * 红包选择弹框。
 */
public class RedEnvelopePopWindow extends PopupWindow {

    /**
     * 选中的红包：id、使用红包后的总价、支付类型（"exchange" 为兑换）。
     */
    public interface ISelectRedEnvelope {
        void selectedInfo(String id, String allprice, String payType);
    }
}
