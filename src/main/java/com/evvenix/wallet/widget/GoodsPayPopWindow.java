/*
 * A full-screen purchase popup where the user picks how many of one goods item to buy, sees the
 * cost as unit price times count, and confirms through an IBuyCountInfo callback. The constructor
 * must run createListener before initView and getCoinInfo, because those methods attach
 * mClickListener, mEditWatcher and mRequestListener. Every change to the count goes through the
 * EditText, whether it is typed, comes from the plus and minus buttons, or comes from a
 * quick-price button. The text watcher then clamps the value to 1..mMaxCount, stores it in
 * mCurCount and redraws the cost line. A wallet request afterwards fills the title with the user's
 * balance for the goods type.
 */
package com.evvenix.wallet.widget;

import android.content.Context;
import android.content.res.Resources;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.MtaAgent;
import com.evvenix.bean.BaseBean;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.toolbox.FontBuild;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.CurrencyInfoBean;
import com.evvenix.wallet.bean.CurrencyInfoDetailBean;
import com.evvenix.wallet.dao.MyWalletDao;

/**
 * <p> Description :购买区域弹框</p>
 */
public class GoodsPayPopWindow extends PopupWindow {

    private Context mContext;
    private View mPopView;

    private View.OnClickListener mClickListener;

    /**
     * 购买监听
     */
    private IBuyCountInfo mBuyListener;

    // 最小购买数
    private static final int mMinCount = 1;

    // 物品对应货币
    private int mWealthCount;
    // 商品单价
    private int mGoodsPrice;

    // 最大购买数
    private int mMaxCount;
    // 当前购买数量
    private int mCurCount = 1;

    private String mCurrencyName = "金币";
    private EditText mCountEdit;
    private LinearLayout mPriceLayout;
    private ImageView mMinueIv;
    private ImageView mPlusIv;
    private TextView mCastInfoTv;
    private TextView mTitleTv;

    private TextWatcher mEditWatcher;

    // 商品类型
    private String mGoodsType;

    /**
     * Quick-select counts. The array stays empty unless the constructor gets a non-empty one; in
     * that case the caller's own array is kept, and initPriceView may write defaults into its
     * blank entries.
     */
    private String[] mPriceArray = new String[]{};

    /**
     * Set just before the watcher rewrites the EditText itself. The re-entrant onTextChanged call
     * that setText causes is then skipped, and that call clears the flag.
     */
    private boolean mIsAutoChange;

    private IRequestStatusListener mRequestListener;

    public GoodsPayPopWindow(Context context, String goodsType, String currencyName, int price, int maxCount, String[] priceArray) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.mContext = context;
        this.mGoodsType = goodsType;
        this.mCurrencyName = currencyName;
        this.mGoodsPrice = price;
        // A negative maximum becomes 1; zero is kept as given.
        this.mMaxCount = maxCount < 0 ? 1 : maxCount;
        if (priceArray != null && priceArray.length != 0) {
            mPriceArray = priceArray;
        }

        mPopView = LayoutInflater.from(context).inflate(R.layout.pop_goods_pay, null);
        this.setContentView(mPopView);

        // Must come first: initView and getCoinInfo register these listener objects, and would
        // register null if they were not yet created.
        createListener();
        initView();
        initPriceView();
        getCoinInfo();
    }

    private void initView() {
        // 关闭按钮
        mPopView.findViewById(R.id.pop_pay_close).setOnClickListener(mClickListener);
        // 数量EditView
        mCountEdit = (EditText) mPopView.findViewById(R.id.pop_pay_input);
        // 默认数量
        mCountEdit.setText(String.valueOf(mMinCount));
        // 设置光标
        if (mCountEdit.getText() != null) {
            // The default text is set before the watcher is added below, so it skips the clamping
            // logic; the cursor is moved to its end.
            String value = mCountEdit.getText().toString();
            mCountEdit.setSelection(value.length());
        }
        mPriceLayout = (LinearLayout) mPopView.findViewById(R.id.pop_pay_price_layout);
        // 加按钮
        mPlusIv = (ImageView) mPopView.findViewById(R.id.pop_pay_plus);
        // 减按钮
        mMinueIv = (ImageView) mPopView.findViewById(R.id.pop_pay_minus);
        mCastInfoTv = (TextView) mPopView.findViewById(R.id.pop_pay_use_info);
        mTitleTv = (TextView) mPopView.findViewById(R.id.pop_pay_title);

        // The cost line starts at one unit to match the default count of 1; with a price of 50 it
        // shows 50 followed by the currency name.
        String castInfo = mGoodsPrice * mMinCount + mCurrencyName;
        SpannableString cast = FontBuild.build(String.format(mContext.getResources().getString(R.string
                .wallet_pop_cast_info), castInfo))
                .setFontColor(mContext.getResources().getColor(R.color.t_7), castInfo).create();
        mCastInfoTv.setText(cast);


        // The balance shows 0 until the wallet request in getCoinInfo answers.
        setPopupTitle("0");


        // 购买按钮
        TextView buyTv = (TextView) mPopView.findViewById(R.id.pop_pay_action_btn);
        buyTv.setOnClickListener(mClickListener);

        // EditText监听
        mCountEdit.addTextChangedListener(mEditWatcher);
        // 加按钮
        mPlusIv.setOnClickListener(mClickListener);
        // 减按钮
        mMinueIv.setOnClickListener(mClickListener);
        // 数量EditView
        mCountEdit.setOnClickListener(mClickListener);
        //注册背景图片
        mPopView.findViewById(R.id.pop_pay_root_bg).setOnClickListener(mClickListener);
    }

    private void setPopupTitle(String coins) {
        String textPrice = coins + mCurrencyName;
        SpannableString title = FontBuild.build(String.format(mContext.getResources().getString(R.string.wallet_buy_popup_title),
                textPrice)).setFontColor(mContext.getResources().getColor(R.color.t_7), textPrice).create();
        mTitleTv.setText(title);
    }

    /**
     * 快速购买区域
     */
    private void initPriceView() {
        if (mPriceArray == null || mPriceArray.length == 0) {
            return;
        }
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1.0f;
        mPriceLayout.removeAllViews();

        Resources resources = mContext.getResources();

        String[] defaultPrices = new String[]{"5", "10", "20"};
        int i = 0;

        // One weighted button is added per entry, so all buttons share the row width equally.
        while (i < mPriceArray.length) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.pop_pay_text, null);
            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.pop_pay_text_layout);
            TextView price = (TextView) view.findViewById(R.id.pop_pay_text_price);

            if (TextUtils.isEmpty(mPriceArray[i])) {
                // A blank entry takes the default at the same index, or the last default once the
                // index passes the defaults; a blank fourth entry, for example, becomes 20.
                int defaultPriceIndex = i >= defaultPrices.length ? defaultPrices.length - 1 : i;
                mPriceArray[i] = defaultPrices[defaultPriceIndex];
            }

            price.setText(mPriceArray[i]);
            int priceCount;
            try {
                priceCount = Integer.valueOf(mPriceArray[i]);
            } catch (Exception e) {
                e.printStackTrace();
                // A non-numeric entry counts as 1 for the enable check below, while its text and
                // tag keep the original string.
                priceCount = 1;
            }

            // Buttons whose count exceeds mMaxCount are greyed and disabled; with a maximum of 10,
            // for example, the 20 button cannot be tapped.
            if (mMaxCount < priceCount) {
                price.setTextColor(resources.getColor(R.color.t_2));
                layout.setEnabled(false);
            }

            view.setLayoutParams(params);
            // The tag carries the count string that the click listener reads back and writes into
            // the field.
            layout.setTag(mPriceArray[i]);
            layout.setOnClickListener(mClickListener);
            mPriceLayout.addView(view);

            i++;
        }

    }

    public void setBuyListener(IBuyCountInfo buyListener) {
        this.mBuyListener = buyListener;
    }

    /**
     * 设置需要消耗的货币
     *
     * @param castCount 购买数量
     */
    private void setCastInfo(int castCount) {
        // Cost is unit price times count; a price of 30 and a count of 4 give 120 followed by the
        // currency name.
        String castInfo = mGoodsPrice * castCount + mCurrencyName;
        SpannableString cast = FontBuild.build(String.format(mContext.getResources().getString(R.string
                .wallet_pop_cast_info), castInfo))
                .setFontColor(mContext.getResources().getColor(R.color.t_7), castInfo)
                .create();
        mCastInfoTv.setText(cast);
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private void getCoinInfo() {
        MyWalletDao walletDao = new MyWalletDao();
        walletDao.setListener(mRequestListener);
        // Request code 1001 is the value onSuccess checks before reading the result as a
        // CurrencyInfoBean.
        walletDao.getCoinsInfo(1001, "GoodsPayPopWindow", false);
    }

    /**
     * 初始化 点击事件
     */
    private void createListener() {
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception in a branch is caught and printed here instead of propagating to
                // the view.
                try {
                    int id = v.getId();
                    if (id == R.id.pop_pay_close) {
                        AndroidApiUtils.hideInput(mContext, mCountEdit);
                        GoodsPayPopWindow.this.dismiss();
                    } else if (id == R.id.pop_pay_text_layout) {
                        String tag = null;
                        try {
                            tag = String.valueOf(v.getTag());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (!TextUtils.isEmpty(tag)) {
                            MtaAgent.onItemEvent(mContext, "f_zybtj_oneYuan_buy_setABC", tag);
                            // Writing the tag into the field lets the watcher clamp and store it,
                            // so mCurCount follows the chosen quick count.
                            mCountEdit.setText(tag);
                            mCountEdit.setSelection(tag.length());
                        }
                    } else if (id == R.id.pop_pay_action_btn) {
                        MtaAgent.onEvent(mContext, "f_zybtj_oneYuan_buy_buy");
                        // An empty field buys the minimum of 1; otherwise the raw field text goes
                        // to the listener, with an empty pay type.
                        String count = TextUtils.isEmpty(mCountEdit.getText()) ? String.valueOf(mMinCount) : mCountEdit.getText().toString();
                        mBuyListener.buyICount(count, "");
                        AndroidApiUtils.hideInput(mContext, mCountEdit);
                        GoodsPayPopWindow.this.dismiss();
                    } else if (id == R.id.pop_pay_plus) { // 加
                        MtaAgent.onItemEvent(mContext, "f_zybtj_oneYuan_buy_plusminus", "plus");
                        // Plus and minus only write the neighbouring value into the field;
                        // mCurCount itself changes when the watcher handles that text.
                        if (mCurCount != mMaxCount) {
                            String value = String.valueOf(mCurCount + 1);
                            mCountEdit.setText(value);
                            mCountEdit.setSelection(value.length());
                        }
                    } else if (id == R.id.pop_pay_minus) {// 减
                        MtaAgent.onItemEvent(mContext, "f_zybtj_oneYuan_buy_plusminus", "minus");
                        if (mCurCount != mMinCount) {
                            String value = String.valueOf(mCurCount - 1);
                            mCountEdit.setText(value);
                            mCountEdit.setSelection(value.length());
                        }
                    } else if (id == R.id.pop_pay_input) {
                        MtaAgent.onEvent(mContext, "f_zybtj_oneYuan_buy_input");
                    } else if (id == R.id.pop_pay_root_bg) {
                        AndroidApiUtils.hideInput(mContext, mCountEdit);
                        GoodsPayPopWindow.this.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        mEditWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // This is the nested call caused by the watcher's own setText below, so it
                    // only resets the flag.
                    if (mIsAutoChange) {
                        mIsAutoChange = false;
                    } else {
                        // Empty text resets mCurCount and the cost to 1 but leaves the field
                        // empty, so the user can keep typing.
                        if (TextUtils.isEmpty(s)) {
                            mCurCount = mMinCount;
                            setCastInfo(mCurCount);
                        } else {
                            int countValue;
                            try {
                                countValue = Integer.valueOf(s.toString());
                            } catch (NumberFormatException e) {
                                // Text that does not parse as an int, such as digits beyond the
                                // int range, becomes 0 and is then raised to the minimum.
                                countValue = 0;
                                e.printStackTrace();
                            }

                            // Out-of-range values are written back clamped. With a maximum of 10,
                            // typing 25 sets the flag and replaces the text with 10, and the
                            // nested call only clears the flag.
                            if (countValue < mMinCount) {
                                mIsAutoChange = true;
                                mCurCount = mMinCount;
                                mCountEdit.setText(String.valueOf(mCurCount));
                                mCountEdit.setSelection(String.valueOf(mMinCount).length());
                                setCastInfo(mCurCount);
                            } else if (countValue > mMaxCount) {
                                mIsAutoChange = true;
                                mCurCount = mMaxCount;
                                mCountEdit.setText(String.valueOf(mMaxCount));
                                mCountEdit.setSelection(String.valueOf(mMaxCount).length());
                                setCastInfo(mCurCount);
                            } else {
                                mCurCount = countValue;
                                setCastInfo(mCurCount);
                            }

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        mRequestListener = new IRequestStatusListener() {
            @Override
            public void onStart(int requestCode) {

            }

            @Override
            public void onSuccess(int requestCode, BaseBean result) {
                // Results that arrive after the popup has closed are ignored.
                if (!isShowing()) {
                    return;
                }
                if (requestCode == 1001) {
                    if (result != null) {
                        CurrencyInfoDetailBean bean = ((CurrencyInfoBean) result).getData();
                        if (bean != null) {
                            String coins = null;
                            // The balance field is chosen by goods type a, b or c; any other type,
                            // or a blank value, shows 0.
                            if ("a".equals(mGoodsType)) {
                                coins = bean.getA_coins();
                            } else if ("b".equals(mGoodsType)) {
                                coins = bean.getB_coins();
                            } else if ("c".equals(mGoodsType)) {
                                coins = bean.getC_coins();
                            }
                            if (TextUtils.isEmpty(coins)) {
                                coins = "0";
                            }

                            setPopupTitle(coins);

                            try {
                                // A non-numeric balance leaves mWealthCount unchanged, while the
                                // title still shows the raw text.
                                mWealthCount = Integer.valueOf(coins);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            @Override
            public void onError(VolleyError error, int requestCode) {

            }
        };
    }

    /**
     * Callbacks to the popup's owner; the buy button calls buyICount with the count text.
     */
    public interface IBuyCountInfo {

        void buyICount(String count, String payType);

        void monyLack(int realNeed, int wealthCount);
    }
}
