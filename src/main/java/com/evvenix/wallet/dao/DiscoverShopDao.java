/*
 * Builds the form for each raid request and posts it through the inherited post, naming the bean
 * class the reply is parsed into. Every method starts from params(api), which already carries the
 * api name and the logged-in user, then adds its own params[...] keys. Replies reach whatever
 * listener the caller set on the dao, matched by the requestCode and tag passed in, so one dao can
 * serve several requests of a screen.
 */
package com.evvenix.wallet.dao;

import com.evvenix.wallet.bean.GoodsBean;
import com.evvenix.wallet.bean.GoodsCurRecordListBean;
import com.evvenix.wallet.bean.GoodsLastRecordListBean;
import com.evvenix.wallet.bean.GoodsListBean;
import com.evvenix.wallet.bean.GoodsPartInTimeListBean;
import com.evvenix.wallet.bean.GoodsPayBaseBean;
import com.evvenix.wallet.bean.MyAllRecordListBean;
import com.evvenix.wallet.bean.MyLuckyRecordListBean;
import com.evvenix.wallet.bean.ScrollMessageListBean;

import java.util.HashMap;

/**
 * 夺宝商城：商品、参与记录、购买、中奖消息。
 */
public class DiscoverShopDao extends WalletDao {

    /**
     * 一期商品的详情（GoodsBean）：按 goodsId，goodsId 为空时取 defineId 系列的当前一期。
     */
    public void getGoodsDetail(int requestCode, String tag, String goodsId, String defineId, boolean useCache) {
        HashMap<String, String> params = params("raid.goodsdetail");
        // Null ids are sent as empty strings so both keys are always in the form.
        params.put("params[goodsId]", goodsId == null ? "" : goodsId);
        params.put("params[defineId]", defineId == null ? "" : defineId);
        post(params, requestCode, useCache, tag, GoodsBean.class);
    }

    /**
     * 本期参与记录的一页（GoodsCurRecordListBean），lastId 为上一页最后一条的 sort，"0" 为第一页。
     */
    public void getGoodsCurrentRecord(int requestCode, String tag, String goodsId, String lastId, String defineId,
                                      boolean useCache) {
        HashMap<String, String> params = params("raid.currecord");
        params.put("params[goodsId]", goodsId == null ? "" : goodsId);
        params.put("params[defineId]", defineId == null ? "" : defineId);
        // lastId is put as given, unlike the ids above, so callers pass "0" for the first page.
        params.put("params[lastId]", lastId);
        post(params, requestCode, useCache, tag, GoodsCurRecordListBean.class);
    }

    /**
     * 购买（GoodsPayBaseBean）：夺宝时 goodsId 为一期的 id，兑换时为兑换商品的 id。buyAll 为 "1" 时，
     * 剩余不足 count 就买下剩余的。
     */
    public void payGoods(int requestCode, String tag, String goodsId, String currencyType, String count,
                         String redId, String allPrice, String buyAll, boolean useCache) {
        HashMap<String, String> params = params("raid.pay");
        // Unlike the query methods, only redId is replaced when null; the caller must supply
        // goodsId, currencyType, count, allPrice and buyAll.
        params.put("params[goodsId]", goodsId);
        params.put("params[currencyType]", currencyType);
        params.put("params[count]", count);
        params.put("params[redId]", redId == null ? "" : redId);
        params.put("params[allPrice]", allPrice);
        params.put("params[buyAll]", buyAll);
        post(params, requestCode, useCache, tag, GoodsPayBaseBean.class);
    }

    /**
     * 滚动的中奖消息（ScrollMessageListBean）。
     */
    public void getShopScrollerMessage(int requestCode, String tag, boolean useCache) {
        // The request needs no keys beyond the api name and the user fields from params.
        post(params("raid.scrollmessage"), requestCode, useCache, tag, ScrollMessageListBean.class);
    }

    /**
     * 商品列表（GoodsListBean）：exchange 为 true 时只列出可全价兑换的。
     */
    public void getGoodsList(int requestCode, String tag, boolean exchange) {
        HashMap<String, String> params = params("raid.goodslist");
        // The boolean chooses between the two type values, "exchange" and "raid"; this list and
        // the three below always bypass the cache by passing false.
        params.put("params[type]", exchange ? "exchange" : "raid");
        post(params, requestCode, false, tag, GoodsListBean.class);
    }

    /**
     * 一个系列往期揭晓的各期（GoodsLastRecordListBean）。
     */
    public void getGoodsLastRecord(int requestCode, String tag, String seriesId) {
        HashMap<String, String> params = params("raid.lastrecord");
        params.put("params[seriesId]", seriesId == null ? "" : seriesId);
        post(params, requestCode, false, tag, GoodsLastRecordListBean.class);
    }

    /**
     * 一个用户在一期中的各次参与（GoodsPartInTimeListBean）。
     */
    public void getPartInTime(int requestCode, String tag, String userId, String goodsId) {
        HashMap<String, String> params = params("raid.partintime");
        // partUserId names the user whose participations are listed, and it is sent besides the
        // logged-in user_id from params.
        params.put("params[partUserId]", userId == null ? "" : userId);
        params.put("params[goodsId]", goodsId == null ? "" : goodsId);
        post(params, requestCode, false, tag, GoodsPartInTimeListBean.class);
    }

    /**
     * 我的记录：type 为 all 参与记录（MyAllRecordListBean），lucky 中奖记录、exchange 兑换记录
     * （MyLuckyRecordListBean）。
     */
    public void getMyRecord(int requestCode, String tag, String type) {
        HashMap<String, String> params = params("raid.myrecord");
        params.put("params[type]", type);
        // Only "all" is parsed as MyAllRecordListBean; "lucky", "exchange" and any other type are
        // parsed as MyLuckyRecordListBean.
        post(params, requestCode, false, tag,
                "all".equals(type) ? MyAllRecordListBean.class : MyLuckyRecordListBean.class);
    }
}
