/*
 * Full-screen popup for choosing how many units of a DirectBuyData item to exchange. The minus and
 * plus buttons and the typed text all go through setCount, which clamps the value and refreshes
 * both the count field and the cost text. The action button hands the final count to the
 * registered IBuyCountInfo with payType "exchange" and closes the window.
 */
package com.evvenix.wallet.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.DirectBuyData;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 全价兑换弹框：选择兑换数量（1 到剩余数量），显示所需货币，确认后交给 IBuyCountInfo（payType "exchange"）。
 */
public class GoodsDireBuyPopWindow extends PopupWindow implements View.OnClickListener {

    private final DirectBuyData mData;
    private final EditText mCountEdit;
    private final TextView mCastTv;
    private GoodsPayPopWindow.IBuyCountInfo mBuyListener;
    private int mCount = 1;

    public GoodsDireBuyPopWindow(Context context, DirectBuyData data) {
        // Both dimensions match the parent, so the window covers the whole screen.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mData = data;
        View view = LayoutInflater.from(context).inflate(R.layout.pop_goods_direct_buy, null);
        setContentView(view);
        ImageLoader.getInstance().displayImage(data.getImg(), (ImageView) view.findViewById(R.id.dire_buy_image),
                GlobalDefine.emptyOption);
        ((TextView) view.findViewById(R.id.dire_buy_title)).setText(data.getTitle());
        ((TextView) view.findViewById(R.id.dire_buy_left)).setText("剩余" + data.getLeftCount() + "件");
        mCountEdit = (EditText) view.findViewById(R.id.dire_buy_count);
        mCastTv = (TextView) view.findViewById(R.id.dire_buy_cast);
        view.findViewById(R.id.dire_buy_minus).setOnClickListener(this);
        view.findViewById(R.id.dire_buy_plus).setOnClickListener(this);
        view.findViewById(R.id.dire_buy_action).setOnClickListener(this);
        view.findViewById(R.id.dire_buy_close).setOnClickListener(this);
        // Fills the count field and the cost text before the first click.
        setCount(1);
    }

    public void setBuyListener(GoodsPayPopWindow.IBuyCountInfo buyListener) {
        mBuyListener = buyListener;
    }

    /**
     * 数量限定在 1 到剩余数量之间。
     */
    private void setCount(int count) {
        // With 5 left, 7 becomes 5 and 0 becomes 1. The cost shown is the price times the clamped
        // count, so 3 units at 30 show 90.
        mCount = Math.max(1, Math.min(count, mData.getLeftCount()));
        mCountEdit.setText(String.valueOf(mCount));
        mCastTv.setText("需要" + mData.getPrice() * mCount);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dire_buy_minus) {
            setCount(mCount - 1);
        } else if (id == R.id.dire_buy_plus) {
            setCount(mCount + 1);
        } else if (id == R.id.dire_buy_action) {
            int count;
            try {
                // The field can be edited by hand, so the typed text is read back. Empty or
                // non-numeric text falls back to 1, and the result is clamped again before it is
                // reported.
                count = Integer.parseInt(mCountEdit.getText().toString());
            } catch (NumberFormatException e) {
                count = 1;
            }
            setCount(count);
            if (mBuyListener != null) {
                mBuyListener.buyICount(String.valueOf(mCount), "exchange");
            }
            dismiss();
        } else {
            // Reached only for the close button, the one remaining view wired to this listener.
            dismiss();
        }
    }
}
