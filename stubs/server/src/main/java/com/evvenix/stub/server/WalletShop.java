/*
 * Serves the raid-shop and wallet calls from the lists and maps loaded out of data.json. It reads
 * and changes them in place, so every purchase, stock change and balance change lasts only while
 * the process runs. Sale counts, remaining units and a user's raid numbers are worked out each
 * time by summing the raid purchase records. A round that sells out goes to status 3, and nothing
 * here ever moves a round to 2 or picks a winner, so winners and lucky numbers are only those
 * data.json already holds.
 */
package com.evvenix.stub.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The wallet and the raid shop (the "wallet" part of data.json): raid rounds (status 1 open, 2 drawn,
 * 3 settling), the full-price exchange goods, the purchase records, the users' props and their
 * balances. Currency a is the user's coins (UserApi: the coins free tasks give); b and c are kept
 * here. The app's user is the signed-in user of UserApi (form fields user_id and token): a call
 * without one sees no balance, and the user's own lists and purchases answer 40002. Each API is one
 * method (an ApiHandler).
 */
@SuppressWarnings("unchecked")
class WalletShop {

    static final int RECORD_PAGE = 5;
    static final int PROPS_PAGE = 5;

    private final UserApi userApi;
    private final Map<String, Map<String, Object>> balances;
    private final List<Map<String, Object>> rounds;
    private final List<Map<String, Object>> exchange;
    private final List<Map<String, Object>> records;
    private final List<Map<String, Object>> props;
    private final List<Map<String, Object>> exchanged = new ArrayList<>();
    private int nextSort;

    WalletShop(Map<String, Object> data, UserApi userApi) {
        this.userApi = userApi;
        balances = (Map<String, Map<String, Object>>) (Map<String, ?>) data.get("balances");
        rounds = (List<Map<String, Object>>) data.get("rounds");
        exchange = (List<Map<String, Object>>) data.get("exchange");
        records = (List<Map<String, Object>>) data.get("records");
        props = (List<Map<String, Object>>) data.get("props");
        for (Map<String, Object> record : records) {
            record.put("sort", ++nextSort);
        }
    }

    /** wallet.coins: the user's three balances. */
    Object coins(ApiHandler.Call call) {
        Map<String, Object> user = userApi.signedIn(call);
        Map<String, Object> data = new LinkedHashMap<>();
        for (String currency : new String[]{"a", "b", "c"}) {
            data.put(currency + "_coins", String.valueOf(user == null ? 0 : balance(user, currency)));
        }
        return data;
    }

    /** wallet.props: the user's props, newest first, PROPS_PAGE after params[lastId] ("0": the first page). */
    Object props(ApiHandler.Call call) throws ApiHandler.Failure {
        Map<String, Object> user = userApi.auth(call);
        int lastId = Integer.parseInt(call.param("lastId"));
        List<Object> page = new ArrayList<>();
        for (int i = props.size() - 1; i >= 0 && page.size() < PROPS_PAGE; i--) {
            Map<String, Object> prop = props.get(i);
            int id = Integer.parseInt((String) prop.get("id"));
            if (user.get("user_id").equals(prop.get("user_id")) && (lastId == 0 || id < lastId)) {
                Map<String, Object> item = new LinkedHashMap<>(prop);
                item.put("icon", call.baseUrl + "/static/props/" + id + ".png");
                page.add(item);
            }
        }
        return page;
    }

    /** raid.goodsdetail: a round by params[goodsId], else the open round of params[defineId]. */
    Object goodsDetail(ApiHandler.Call call) throws ApiHandler.Failure {
        Map<String, Object> round = round(call);
        Map<String, Object> data = roundItem(round, call);
        data.put("desc_url", call.baseUrl + "/static/goods/desc/" + round.get("goods_id") + ".html");
        data.put("new_goods_id", openRoundId((String) round.get("raid_define_id")));
        String winner = (String) round.get("reward_user");
        if (winner != null) {
            Map<String, Object> reward = new LinkedHashMap<>();
            reward.put("user_id", winner);
            reward.put("user_name", userName(winner));
            reward.put("avatar_url", call.baseUrl + "/static/avatar/" + winner + ".png");
            reward.put("coin_level_url", call.baseUrl + "/static/level/1.png");
            reward.put("raid_num", String.valueOf(bought(round.get("goods_id"), winner)));
            data.put("reward_user", reward);
        }
        Map<String, Object> goods = exchangeGoods(String.valueOf(round.get("buy_goods_id")));
        if (goods != null) {
            data.putAll(goods);
            data.put("buy_url", call.baseUrl + "/static/goods/buy/" + goods.get("buy_goods_id") + ".png");
        }
        return data;
    }

    /**
     * raid.currecord: the round's records, newest first, RECORD_PAGE older than params[lastId] (a record's
     * sort; "0": the newest). The answer's list_size is the page size.
     */
    Object currentRecords(ApiHandler.Call call) throws ApiHandler.Failure {
        Object goodsId = round(call).get("goods_id");
        int lastId = Integer.parseInt(call.param("lastId"));
        List<Object> page = new ArrayList<>();
        for (int i = records.size() - 1; i >= 0 && page.size() < RECORD_PAGE; i--) {
            Map<String, Object> record = records.get(i);
            int sort = num(record.get("sort"));
            if (goodsId.equals(record.get("goods_id")) && (lastId == 0 || sort < lastId)) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("sort", String.valueOf(sort));
                item.put("user_name", userName((String) record.get("user_id")));
                item.put("avatar_url", call.baseUrl + "/static/avatar/" + record.get("user_id") + ".png");
                item.put("coin_level_url", call.baseUrl + "/static/level/1.png");
                item.put("raid_num", String.valueOf(record.get("raid_num")));
                item.put("raid_time", record.get("raid_time"));
                page.add(item);
            }
        }
        call.top.put("list_size", RECORD_PAGE);
        return page;
    }

    /**
     * raid.pay. A raid round (params[goodsId] a round): open, params[count] within what is left (or all
     * that is left when params[buyAll] is "1"), within the user's limit and balance. An exchange
     * (params[goodsId] an exchange goods): within its stock and the balance. The cost comes off the
     * balance of the goods' currency. return_code 1 is bought; otherwise the reason, with value.
     * The total the app showed (params[allPrice]) must be sent.
     */
    Object pay(ApiHandler.Call call) throws ApiHandler.Failure {
        Map<String, Object> user = userApi.auth(call);
        String goodsId = call.param("goodsId");
        int count = Integer.parseInt(call.param("count"));
        boolean buyAll = "1".equals(call.param("buyAll"));
        // params[allPrice] is only checked for presence; the charge is always the price times the
        // granted count, whatever total the app sent.
        if (call.param("allPrice") == null) {
            throw new ApiHandler.Failure("1001", "params[allPrice] missing");
        }
        Map<String, Object> round = null;
        for (Map<String, Object> r : rounds) {
            if (r.get("goods_id").equals(goodsId)) {
                round = r;
            }
        }
        Map<String, Object> goods = round == null ? exchangeGoods(goodsId) : null;
        if ((round == null && goods == null) || count < 1) {
            return payResult(-313, "");
        }
        long now = System.currentTimeMillis();
        if (round == null) {
            int left = num(goods.get("buy_remain"));
            if (left == 0) {
                return payResult(-316, "0");
            }
            if (count > left && !buyAll) {
                return payResult(-312, String.valueOf(left));
            }
            count = Math.min(count, left);
            Map<String, Object> goodsRound = roundOf(num(goods.get("buy_goods_id")));
            if (!spend(user, (String) goodsRound.get("currency_type"), num(goods.get("buy_price")) * count)) {
                return payResult(-306, "");
            }
            goods.put("buy_remain", left - count);
            Map<String, Object> record = new LinkedHashMap<>();
            record.put("record_id", exchanged.size() + 1);
            record.put("user_id", user.get("user_id"));
            record.put("goods", goodsRound);
            record.put("raid_num", count);
            record.put("raid_time", now);
            exchanged.add(record);
            Map<String, Object> result = payResult(1, "");
            result.put("record_id", record.get("record_id"));
            result.put("name", goodsRound.get("name"));
            result.put("deliver_type", 1);
            return result;
        }
        if (num(round.get("status")) != 1) {
            return payResult(-303, openRoundId((String) round.get("raid_define_id")));
        }
        int left = num(round.get("raid_amount")) - bought(goodsId, null);
        if (count > left && !buyAll) {
            return payResult(-312, String.valueOf(left));
        }
        count = Math.min(count, left);
        int mine = bought(goodsId, (String) user.get("user_id"));
        if (mine + count > num(round.get("user_limit"))) {
            return payResult(-308, String.valueOf(mine));
        }
        if (!spend(user, (String) round.get("currency_type"), num(round.get("price")) * count)) {
            return payResult(-306, "");
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("goods_id", goodsId);
        record.put("user_id", user.get("user_id"));
        record.put("raid_num", count);
        record.put("raid_time", now);
        record.put("sort", ++nextSort);
        records.add(record);
        if (count == left) {
            round.put("status", 3);
        }
        Map<String, Object> result = payResult(1, "");
        result.put("name", round.get("name"));
        result.put("sequence", round.get("sequence"));
        result.put("raid_num", count);
        result.put("raid_time", now);
        return result;
    }

    /** raid.scrollmessage: the winners of the drawn rounds. */
    Object scrollMessages(ApiHandler.Call call) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> round : rounds) {
            if (round.get("reward_user") != null) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("user_name", userName((String) round.get("reward_user")));
                item.put("reward", round.get("name"));
                list.add(item);
            }
        }
        return list;
    }

    /** raid.goodslist: the newest round of each series; params[type] "exchange": those with exchange goods. */
    Object goodsList(ApiHandler.Call call) {
        Map<Object, Map<String, Object>> newest = new LinkedHashMap<>();
        for (Map<String, Object> round : rounds) {
            if (!"exchange".equals(call.param("type")) || exchangeGoods(String.valueOf(round.get("buy_goods_id"))) != null) {
                newest.put(round.get("raid_define_id"), round);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> round : newest.values()) {
            Map<String, Object> item = roundItem(round, call);
            for (String key : new String[]{"status", "raid_amount", "raid_total", "raid_remain"}) {
                item.put(key, String.valueOf(item.get(key)));
            }
            list.add(item);
        }
        return list;
    }

    /** raid.lastrecord: the drawn rounds of series params[seriesId]. */
    Object lastRecords(ApiHandler.Call call) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> round : rounds) {
            String winner = (String) round.get("reward_user");
            if (round.get("raid_define_id").equals(call.param("seriesId")) && winner != null) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("sequence", round.get("sequence"));
                item.put("reward_time", round.get("reward_time"));
                item.put("avatar_url", call.baseUrl + "/static/avatar/" + winner + ".png");
                item.put("user_name", userName(winner));
                item.put("raid_num", String.valueOf(bought(round.get("goods_id"), winner)));
                item.put("lucky_number", round.get("lucky_number"));
                list.add(item);
            }
        }
        return list;
    }

    /** raid.partintime: each purchase of params[partUserId] in round params[goodsId]. */
    Object partInTime(ApiHandler.Call call) {
        List<Object> list = new ArrayList<>();
        for (Map<String, Object> record : records) {
            if (record.get("goods_id").equals(call.param("goodsId")) && record.get("user_id").equals(call.param("partUserId"))) {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("raid_time", record.get("raid_time"));
                item.put("raid_num", String.valueOf(record.get("raid_num")));
                list.add(item);
            }
        }
        return list;
    }

    /**
     * raid.myrecord: params[type] "all" the rounds the user took part in (status 0 to draw, 1 lost, 2
     * won), "lucky" the rounds the user won, "exchange" the user's exchanges.
     */
    Object myRecords(ApiHandler.Call call) throws ApiHandler.Failure {
        Map<String, Object> user = userApi.auth(call);
        List<Object> list = new ArrayList<>();
        String userId = (String) user.get("user_id");
        String type = call.param("type");
        if ("exchange".equals(type)) {
            for (Map<String, Object> record : exchanged) {
                if (userId.equals(record.get("user_id"))) {
                    Map<String, Object> item = roundItem((Map<String, Object>) record.get("goods"), call);
                    // the goods' name and image only: an exchange is no round (no lucky number, no size)
                    item.keySet().retainAll(List.of("name", "goods_url"));
                    item.put("sequence", "");
                    item.put("raid_num", String.valueOf(record.get("raid_num")));
                    item.put("reward_time", record.get("raid_time"));
                    item.put("status", "1");
                    list.add(item);
                }
            }
            return list;
        }
        for (Map<String, Object> round : rounds) {
            int mine = bought(round.get("goods_id"), userId);
            boolean won = userId.equals(round.get("reward_user"));
            if (mine == 0 || ("lucky".equals(type) && !won)) {
                continue;
            }
            Map<String, Object> item = roundItem(round, call);
            if ("lucky".equals(type)) {
                item.put("raid_num", String.valueOf(mine));
                item.put("reward_time", round.get("reward_time"));
                item.put("status", round.get("deliver_status"));
            } else {
                item.put("user_raid_count", String.valueOf(mine));
                item.put("my_number", myNumber(round.get("goods_id"), userId));
                item.put("status", round.get("reward_user") == null ? "0" : won ? "2" : "1");
            }
            list.add(item);
        }
        return list;
    }

    private String userName(String userId) {
        Map<String, Object> user = userApi.user(userId);
        return user == null ? userId : (String) user.get("nickname");
    }

    private Map<String, Object> round(ApiHandler.Call call) throws ApiHandler.Failure {
        String goodsId = call.param("goodsId");
        String defineId = call.param("defineId");
        if (goodsId == null || goodsId.isEmpty()) {
            goodsId = openRoundId(defineId);
        }
        for (Map<String, Object> round : rounds) {
            if (round.get("goods_id").equals(goodsId)) {
                return round;
            }
        }
        throw new ApiHandler.Failure("1001", "商品不存在");
    }

    /** The first round with these exchange goods. */
    private Map<String, Object> roundOf(int buyGoodsId) {
        for (Map<String, Object> round : rounds) {
            if (num(round.get("buy_goods_id")) == buyGoodsId) {
                return round;
            }
        }
        return null;
    }

    private String openRoundId(String defineId) {
        for (Map<String, Object> round : rounds) {
            if (round.get("raid_define_id").equals(defineId) && num(round.get("status")) == 1) {
                return (String) round.get("goods_id");
            }
        }
        return "0";
    }

    private Map<String, Object> exchangeGoods(String buyGoodsId) {
        for (Map<String, Object> goods : exchange) {
            if (String.valueOf(goods.get("buy_goods_id")).equals(buyGoodsId)) {
                return goods;
            }
        }
        return null;
    }

    /** A round's own fields with its counts (raid_total bought, raid_remain left) and image. */
    private Map<String, Object> roundItem(Map<String, Object> round, ApiHandler.Call call) {
        Map<String, Object> item = new LinkedHashMap<>(round);
        int total = bought(round.get("goods_id"), null);
        item.put("raid_total", total);
        item.put("raid_remain", num(round.get("raid_amount")) - total);
        item.put("goods_url", call.baseUrl + "/static/goods/" + round.get("goods_id") + ".png");
        item.remove("reward_user");
        return item;
    }

    /** Units of the round bought, by userId or (null) by everyone. */
    private int bought(Object goodsId, String userId) {
        int count = 0;
        for (Map<String, Object> record : records) {
            if (goodsId.equals(record.get("goods_id")) && (userId == null || userId.equals(record.get("user_id")))) {
                count += num(record.get("raid_num"));
            }
        }
        return count;
    }

    /** The raid number of the user's first unit in the round: numbers run from 10000001 in buying order. */
    private String myNumber(Object goodsId, String userId) {
        int before = 0;
        for (Map<String, Object> record : records) {
            if (goodsId.equals(record.get("goods_id"))) {
                if (userId.equals(record.get("user_id"))) {
                    break;
                }
                before += num(record.get("raid_num"));
            }
        }
        return String.valueOf(10000001 + before);
    }

    private int balance(Map<String, Object> user, String currency) {
        if ("a".equals(currency)) {
            return num(user.get("coins"));
        }
        Map<String, Object> own = balances.get(user.get("user_id"));
        return own == null ? 0 : num(own.get(currency + "_coins"));
    }

    private boolean spend(Map<String, Object> user, String currency, int cost) {
        int balance = balance(user, currency);
        if (balance < cost) {
            return false;
        }
        if ("a".equals(currency)) {
            user.put("coins", (long) balance - cost);
        } else {
            balances.get(user.get("user_id")).put(currency + "_coins", (long) balance - cost);
        }
        return true;
    }

    private static Map<String, Object> payResult(int code, String value) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("return_code", code);
        result.put("value", value);
        return result;
    }

    private static int num(Object value) {
        return value == null ? 0 : ((Number) value).intValue();
    }
}
