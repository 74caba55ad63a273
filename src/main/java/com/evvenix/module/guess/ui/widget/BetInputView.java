/*
 * Bet entry bar. setBetInfo sets the match, option and title and clears the amount. Confirm checks
 * the amount and posts guess.bet with the user's id and token. Cancel reports "" to the listener
 * straight away. Only a response with code "200" reaches the listener, as the data object's JSON
 * text. Other codes are silent, and network errors show a toast.
 */
package com.evvenix.module.guess.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.R;
import com.evvenix.base.AppEngine;
import com.evvenix.base.UserInfoHelper;
import com.evvenix.support.component.util.ToastUtil;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * 竞猜下注输入条：输入金币数后下注（guess.bet）。结果交给 GuessBetListener：下注成功时为服务器返回的下注信息（JSON），
 * 取消时为 ""。
 */
public class BetInputView extends LinearLayout {

    /**
     * betResult receives either the bet data as JSON text or "" on cancel. Callers tell the two
     * apart by emptiness.
     */
    public interface GuessBetListener {
        void betResult(String result);
    }

    private final EditText mCoin;
    private final TextView mTitle;
    private String mMatchId;
    private String mOption;
    private GuessBetListener mListener;

    public BetInputView(Context context) {
        super(context);
        // Inflates into this LinearLayout, so the layout's views become its children and the
        // findViewById calls below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_bet_input, this);
        mTitle = (TextView) findViewById(R.id.bet_title);
        mCoin = (EditText) findViewById(R.id.bet_coin);
        findViewById(R.id.bet_confirm).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                bet();
            }
        });
        findViewById(R.id.bet_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel sends no request and does not clear the amount.
                if (mListener != null) {
                    mListener.betResult("");
                }
            }
        });
    }

    public void setGuessBetListener(GuessBetListener listener) {
        mListener = listener;
    }

    /**
     * Makes the input ready for one option of a match; title names the option.
     */
    public void setBetInfo(String matchId, String option, String title) {
        // Stores the match and option sent with the next bet and clears any previous amount. It
        // must be called before confirm, or those params are null.
        mMatchId = matchId;
        mOption = option;
        mTitle.setText(title);
        mCoin.setText("");
    }

    private void bet() {
        String coin = mCoin.getText().toString().trim();
        // The amount is trimmed and must be all digits and above 0. " 50 " passes as "50", while
        // "0", "-5", "+5" and "12a" are rejected with the hint toast and no request.
        if (TextUtils.isEmpty(coin) || !TextUtils.isDigitsOnly(coin) || Long.parseLong(coin) <= 0) {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.bet_coin_hint));
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("api", "guess.bet");
        // Parameter names use the params[...] form and carry the trimmed coin string, not a parsed
        // number.
        params.put("params[matchId]", mMatchId);
        params.put("params[option]", mOption);
        params.put("params[coin]", coin);
        UserInfoHelper user = AppEngine.getInstance().getUserInfoHelper();
        // The user id and token come from AppEngine's UserInfoHelper at the moment of the tap.
        params.put("user_id", user.getUserId());
        params.put("token", user.getToken());
        GameApiClient.post(getContext(), params, "BetInputView", new Response.Listener<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject answer = new JSONObject(response);
                    // The code is compared as the string "200". Any other code, or a missing
                    // listener, ends the call with no message to the user.
                    if ("200".equals(answer.optString("code")) && mListener != null) {
                        mListener.betResult(answer.optJSONObject("data").toString());
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON is only printed, with no toast and no
                    // callback.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network or server error shows the bet-failed toast, and the listener is not
                // called.
                ToastUtil.showToast(getContext(), getContext().getString(R.string.bet_failed));
            }
        }, false);
    }
}
