package com.evvenix.stub.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * The user APIs: login (name or phone + MD5 password), third-party accounts, phone change by SMS code,
 * profile and counts, fans and attention, game bind, free coin tasks, the IM signature and message
 * counts. Users come from data.json
 * ("users"); a call made as a user carries the form fields user_id and token (the token login gave,
 * or the seeded one), else it gets code 40002.
 */
final class UserApi {

    private final Map<String, Map<String, Object>> users = new LinkedHashMap<>();
    private final Map<String, Set<String>> follows = new HashMap<>();
    private final Map<String, Set<String>> claimed = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> sms = new HashMap<>();
    private final List<Map<String, Object>> frames;
    private final List<Map<String, Object>> tasks;
    private final Map<String, Object> walletTitle;
    private final String taskDeclare;
    private final Random random = new Random();
    private int logins;
    /** The comments and favourites the counts are made of (set by SnsApi). */
    SnsApi sns;

    @SuppressWarnings("unchecked")
    UserApi(Map<String, Object> data) {
        for (Map<String, Object> user : (List<Map<String, Object>>) data.get("users")) {
            Map<String, Object> copy = new LinkedHashMap<>(user);
            copy.put("third", new LinkedHashMap<>((Map<String, Object>) user.get("third")));
            copy.put("msg_num", new LinkedHashMap<>((Map<String, Object>) user.get("msg_num")));
            users.put((String) user.get("user_id"), copy);
            follows.put((String) user.get("user_id"), new HashSet<>((List<String>) user.get("follows")));
            claimed.put((String) user.get("user_id"), new HashSet<String>());
        }
        frames = (List<Map<String, Object>>) data.get("avatar_frames");
        tasks = (List<Map<String, Object>>) data.get("free_coin_tasks");
        walletTitle = (Map<String, Object>) data.get("wallet_title");
        taskDeclare = (String) data.get("task_declare");
    }

    void register(Map<String, ApiHandler> handlers) {
        handlers.put("user.login", this::login);
        handlers.put("user.getopenid", this::openId);
        handlers.put("user.getuserinfo", call -> profile(auth(call), call));
        handlers.put("user.getugc", this::ugc);
        handlers.put("user.avatarframelist", this::frames);
        handlers.put("user.getrebindphonecode", this::rebindCode);
        handlers.put("user.rebindphone", this::rebindPhone);
        handlers.put("user.thirdlogin", this::thirdLogin);
        handlers.put("user.isthirdbind", call -> boundUser(call, "openId") != null);
        handlers.put("user.userthirdlogin", this::userThirdLogin);
        handlers.put("user.savebindinfo", this::saveBind);
        handlers.put("user.fanlist", call -> userList(call, true));
        handlers.put("user.attentionlist", call -> userList(call, false));
        handlers.put("user.attention", this::attention);
        handlers.put("gamebind.getbindinfo", call -> auth(call).get("binds"));
        handlers.put("videolive.getusercount", call -> map("total", String.valueOf(auth(call).get("video_live"))));
        handlers.put("wallet.gettitle", this::walletTitle);
        handlers.put("game.getusergame", this::userGame);
        handlers.put("task.getdesc", call -> map("task_declare", taskDeclare));
        handlers.put("task.freecoinlist", this::freeCoinList);
        handlers.put("task.getfreecoin", this::freeCoin);
        handlers.put("im.getusersig", call -> map("sig", "sig-" + auth(call).get("user_id") + "-" + call.params.get("token")));
        handlers.put("im.getmsgnum", call -> auth(call).get("msg_num"));
        handlers.put("im.resetmsgnum", this::resetMsgNum);
    }

    /** The text of the last SMS sent to phone (null if none). */
    String lastSms(String phone) {
        return sms.get(phone);
    }

    /** A user by id (null if none). */
    Map<String, Object> user(String userId) {
        return users.get(userId);
    }

    /** The call's signed-in user (form fields user_id and token), or null. */
    Map<String, Object> signedIn(ApiHandler.Call call) {
        Map<String, Object> user = users.get(call.params.get("user_id"));
        return user != null && user.get("token") != null && user.get("token").equals(call.params.get("token")) ? user : null;
    }

    /** The users userId follows (changed by the caller when it follows or unfollows). */
    Set<String> follows(String userId) {
        return follows.get(userId);
    }

    Map<String, Object> auth(ApiHandler.Call call) throws ApiHandler.Failure {
        Map<String, Object> user = users.get(call.params.get("user_id"));
        if (user == null || user.get("token") == null || !user.get("token").equals(call.params.get("token"))) {
            throw new ApiHandler.Failure("40002", "登录已过期，请重新登录");
        }
        return user;
    }

    private Object login(ApiHandler.Call call) throws ApiHandler.Failure {
        String name = call.param("name");
        for (Map<String, Object> user : users.values()) {
            if ((name != null && (name.equals(user.get("name")) || name.equals(user.get("phone"))))
                    && user.get("pwd").equals(call.param("pwd"))) {
                return signIn(user, call);
            }
        }
        throw new ApiHandler.Failure("1003", "帐号或密码错误");
    }

    private Map<String, Object> signIn(Map<String, Object> user, ApiHandler.Call call) {
        user.put("token", "tk-" + user.get("user_id") + "-" + (++logins));
        return profile(user, call);
    }

    private Map<String, Object> profile(Map<String, Object> user, ApiHandler.Call call) {
        String id = (String) user.get("user_id");
        int fans = 0;
        for (Set<String> set : follows.values()) {
            fans += set.contains(id) ? 1 : 0;
        }
        Map<String, Object> p = new LinkedHashMap<>();
        for (String key : new String[]{"user_id", "token", "nickname", "sex", "phone", "birth",
                "userLogoFrameId", "certification_title"}) {
            p.put(key, user.get(key));
        }
        p.put("user_reply", String.valueOf(sns.replyCount(id)));
        p.put("avatar_small", call.baseUrl + user.get("avatar"));
        p.put("attentions", String.valueOf(follows.get(id).size()));
        p.put("fans", String.valueOf(fans));
        return p;
    }

    private Object openId(ApiHandler.Call call) throws ApiHandler.Failure {
        Map<String, Object> user = auth(call);
        String appKey = call.param("appKey");
        if (appKey == null || appKey.isEmpty()) {
            throw new ApiHandler.Failure("1001", "params[appKey] missing");
        }
        Map<String, Object> data = map("appOpenID", "open-" + appKey + "-" + user.get("user_id"));
        data.put("appOpenToken", "open-tk-" + user.get("token"));
        data.put("allowProperties", List.of("nickName", "avatar", "smallAvatar", "gender"));
        return data;
    }

    private Object ugc(ApiHandler.Call call) throws ApiHandler.Failure {
        String id = (String) auth(call).get("user_id");
        Map<String, Object> data = map("user_reply", String.valueOf(sns.replyCount(id)));
        Map<String, Object> group = sns.favGroup(id);
        long fav = 0;
        for (Object n : group.values()) {
            fav += (Long) n;
        }
        data.put("user_fav", String.valueOf(fav));
        data.put("user_fav_group", group);
        return data;
    }

    private Object frames(ApiHandler.Call call) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> frame : frames) {
            Map<String, Object> item = map("id", frame.get("id"));
            item.put("icon", call.baseUrl + frame.get("icon"));
            list.add(item);
        }
        return list;
    }

    private Object rebindCode(ApiHandler.Call call) throws ApiHandler.Failure {
        Map<String, Object> user = auth(call);
        String phone = call.param("phone");
        if (phone == null || !phone.matches("1\\d{10}")) {
            throw new ApiHandler.Failure("1004", "手机号不正确");
        }
        for (Map<String, Object> other : users.values()) {
            if (other != user && phone.equals(other.get("phone"))) {
                throw new ApiHandler.Failure("1004", "该手机号已绑定其他帐号");
            }
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        sms.put(phone, "【验证】您的验证码是" + code + "，10分钟内有效。");
        return true;
    }

    private Object rebindPhone(ApiHandler.Call call) throws ApiHandler.Failure {
        Map<String, Object> user = auth(call);
        String phone = call.param("phone");
        if (phone == null || !call.param("code").equals(codes.get(phone))) {
            throw new ApiHandler.Failure("1005", "验证码错误");
        }
        if (!user.get("pwd").equals(call.param("password"))) {
            throw new ApiHandler.Failure("1003", "密码错误");
        }
        codes.remove(phone);
        user.put("phone", phone);
        return true;
    }

    @SuppressWarnings("unchecked")
    private Map<String, Object> boundUser(ApiHandler.Call call, String openIdParam) {
        String openId = call.param(openIdParam);
        for (Map<String, Object> user : users.values()) {
            Object bound = ((Map<String, Object>) user.get("third")).get(call.param("thirdName"));
            if (openId != null && openId.equals(bound)) {
                return user;
            }
        }
        return null;
    }

    private Object thirdLogin(ApiHandler.Call call) {
        Map<String, Object> user = boundUser(call, "openid");
        if (user != null) {
            return signIn(user, call);
        }
        boolean nickUsed = false;
        for (Map<String, Object> other : users.values()) {
            nickUsed |= other.get("nickname").equals(call.param("nickname"));
        }
        return map("nickEnable", nickUsed ? 0 : 1);
    }

    private Object userThirdLogin(ApiHandler.Call call) throws ApiHandler.Failure {
        Map<String, Object> user = boundUser(call, "openId");
        if (user == null) {
            throw new ApiHandler.Failure("1007", "该帐号未绑定");
        }
        return signIn(user, call);
    }

    @SuppressWarnings("unchecked")
    private Object saveBind(ApiHandler.Call call) throws ApiHandler.Failure {
        Map<String, Object> user = auth(call);
        Map<String, Object> bound = boundUser(call, "openid");
        if (bound != null && bound != user) {
            throw new ApiHandler.Failure("1008", "该帐号已绑定其他用户");
        }
        ((Map<String, Object>) user.get("third")).put(call.param("thirdName"), call.param("openid"));
        return true;
    }

    private Object userList(ApiHandler.Call call, boolean fans) throws ApiHandler.Failure {
        String id = call.param("user_id");
        if (!users.containsKey(id)) {
            throw new ApiHandler.Failure("1001", "no user " + id);
        }
        Set<String> mine = follows.get(call.params.get("user_id"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> user : users.values()) {
            String other = (String) user.get("user_id");
            if (fans ? follows.get(other).contains(id) : follows.get(id).contains(other)) {
                Map<String, Object> item = map("user_id", other);
                item.put("nickname", user.get("nickname"));
                item.put("signature", user.get("signature"));
                item.put("avatar_small", call.baseUrl + user.get("avatar"));
                item.put("sex", user.get("sex"));
                item.put("state", mine != null && mine.contains(other) ? "1" : "0");
                list.add(item);
            }
        }
        return list;
    }

    private Object attention(ApiHandler.Call call) throws ApiHandler.Failure {
        Map<String, Object> user = auth(call);
        String target = call.param("user_id");
        if (!users.containsKey(target) || target.equals(user.get("user_id"))) {
            throw new ApiHandler.Failure("1001", "cannot follow " + target);
        }
        follows.get(user.get("user_id")).add(target);
        return true;
    }

    private Object walletTitle(ApiHandler.Call call) throws ApiHandler.Failure {
        if (!"1".equals(call.param("type"))) {
            throw new ApiHandler.Failure("1001", "unknown type " + call.param("type"));
        }
        Map<String, Object> data = map("declare", walletTitle.get("declare"));
        data.put("icon", call.baseUrl + walletTitle.get("icon"));
        return data;
    }

    @SuppressWarnings("unchecked")
    private Object userGame(ApiHandler.Call call) {
        // asked for logged out too: then there is no game
        Map<String, Object> user = users.get(call.params.get("user_id"));
        boolean signedIn = user != null && user.get("token") != null && user.get("token").equals(call.params.get("token"));
        Map<String, Object> game = signedIn ? (Map<String, Object>) user.get("game") : null;
        if (game == null) {
            return map("data", null);
        }
        Map<String, Object> detail = map("type", game.get("type"));
        detail.put("game_icon", call.baseUrl + game.get("icon"));
        return map("data", detail);
    }

    private Object freeCoinList(ApiHandler.Call call) throws ApiHandler.Failure {
        Set<String> done = claimed.get(auth(call).get("user_id"));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> task : tasks) {
            Map<String, Object> item = new LinkedHashMap<>(task);
            item.put("state", done.contains(task.get("id")) ? "1" : "0");
            list.add(item);
        }
        return list;
    }

    private Object freeCoin(ApiHandler.Call call) throws ApiHandler.Failure {
        Map<String, Object> user = auth(call);
        String id = call.param("id");
        for (Map<String, Object> task : tasks) {
            if (task.get("id").equals(id)) {
                if (!claimed.get(user.get("user_id")).add(id)) {
                    throw new ApiHandler.Failure("1006", "奖励已领取");
                }
                user.put("coins", (Long) user.get("coins") + Long.parseLong((String) task.get("coins")));
                return true;
            }
        }
        throw new ApiHandler.Failure("1001", "no task " + id);
    }

    @SuppressWarnings("unchecked")
    private Object resetMsgNum(ApiHandler.Call call) throws ApiHandler.Failure {
        Map<String, Object> nums = (Map<String, Object>) auth(call).get("msg_num");
        try {
            nums.put("imNum", Long.parseLong(call.param("resetNum")));
        } catch (NumberFormatException e) {
            throw new ApiHandler.Failure("1001", "bad params[resetNum]");
        }
        return true;
    }

    private static Map<String, Object> map(String key, Object value) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put(key, value);
        return map;
    }
}
