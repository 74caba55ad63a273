package com.evvenix.stub.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The community APIs (news, topics, the square's feeds, comments, votes, follows), the list adverts and
 * the face packages. State: the topics, feeds and comments of data.json plus what the app posts. Votes,
 * favourites and comments are those of the user the call is made as (UserApi's signed-in user, else a
 * guest); follows are UserApi's. Links in data.json that start with /static/ are answered as links on
 * this server.
 */
class SnsApi {

    static final int PAGE = 20;
    static final int SUB_PAGE = 10;

    private final List<Map<String, Object>> labels;
    private final List<Map<String, Object>> topics = new ArrayList<>();
    private final List<Map<String, Object>> feeds = new ArrayList<>();
    private final List<Map<String, Object>> comments = new ArrayList<>();
    private final UserApi userApi;
    private final Map<String, Object> advertModes;
    private final List<Map<String, Object>> facePackages;
    /** "user/topicId/postId" of what the user voted up (0) or down (1); postId 0 is the topic itself. */
    private final Map<String, String> votes = new HashMap<>();
    private final Set<String> favs = new HashSet<>();
    /** Counted events: "type/id" -> count; advert reports: "event/id" -> count. */
    final Map<String, Integer> counts = new HashMap<>();
    /**
     * Posted comments get the ids n1, n2 and so on, in posting order.
     */
    private int nextId = 1;

    @SuppressWarnings("unchecked")
    SnsApi(Map<String, Object> data, UserApi userApi) {
        this.userApi = userApi;
        // Hands this instance to UserApi through its sns field.
        userApi.sns = this;
        for (Object o : (List<Object>) data.get("feeds")) {
            feeds.add(new LinkedHashMap<>((Map<String, Object>) o));
        }
        labels = (List<Map<String, Object>>) data.get("topic_labels");
        for (Object o : (List<Object>) data.get("topics")) {
            topics.add(new LinkedHashMap<>((Map<String, Object>) o));
        }
        for (Object o : (List<Object>) data.get("comments")) {
            comments.add(new LinkedHashMap<>((Map<String, Object>) o));
        }
        advertModes = (Map<String, Object>) data.get("advert_modes");
        facePackages = (List<Map<String, Object>>) data.get("face_packages");
    }

    void register(Map<String, ApiHandler> handlers) {
        handlers.put("topic.labels", this::labels);
        handlers.put("topic.recommend", this::recommend);
        handlers.put("topic.actions", call -> actions(call, topic(call.param("topicId"))));
        handlers.put("news.actions", call -> actions(call, topic(call.param("id"))));
        handlers.put("news.content", call -> content(call, topic(call.param("id"))));
        handlers.put("news.recommends", this::newsRecommends);
        handlers.put("news.hotcomments", this::hotComments);
        handlers.put("news.comments", this::newsComments);
        handlers.put("topic.subcomments", this::subComments);
        handlers.put("topic.userreplies", this::userReplies);
        handlers.put("topic.comment.send", this::sendComment);
        handlers.put("topic.comment.delete", this::deleteComment);
        handlers.put("topic.operate", this::operate);
        handlers.put("topic.fav", this::fav);
        handlers.put("count.news", this::count);
        handlers.put("share.report", call -> count("share", call.param("type")));
        handlers.put("guess.bet", this::bet);
        handlers.put("advert.materials", this::advertMaterials);
        handlers.put("advert.report", this::advertReport);
        handlers.put("emotion.packages", this::facePackages);
        handlers.put("square.attention", this::squareAttention);
        handlers.put("square.recommend", call -> squarePage(call, f -> f.get("recommend_reason") != null, false));
        handlers.put("square.hot", call -> squarePage(call, f -> true, true));
        handlers.put("square.current", call -> squarePage(call, f -> true, false));
        handlers.put("topic.content", call -> topicContent(call, topic(call.param("id"))));
        handlers.put("topic.comments", this::topicComments);
        handlers.put("topic.attention", this::follow);
        // for tests: what was counted (views, shares, advert reports)
        handlers.put("stub.counts", call -> new LinkedHashMap<>(counts));
    }

    // ---- helpers

    static String str(Object o) {
        return o == null ? null : String.valueOf(o);
    }

    static Object link(ApiHandler.Call call, Object value) {
        if (value instanceof String && ((String) value).startsWith("/static/")) {
            return call.baseUrl + value;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<?>) value) {
                out.add(link(call, o));
            }
            return out;
        }
        return value;
    }

    private Map<String, Object> topic(String id) throws ApiHandler.Failure {
        // Topics are searched before feeds, so an id that appears in both resolves to the topic.
        for (List<Map<String, Object>> list : List.of(topics, feeds)) {
            for (Map<String, Object> t : list) {
                if (t.get("id").equals(id)) {
                    return t;
                }
            }
        }
        throw new ApiHandler.Failure("4041", "帖子不存在");
    }

    /** The user the call is made as, or "guest". */
    private String me(ApiHandler.Call call) {
        Map<String, Object> user = userApi.signedIn(call);
        return user == null ? "guest" : str(user.get("user_id"));
    }

    private Map<String, Object> comment(String id) throws ApiHandler.Failure {
        for (Map<String, Object> c : comments) {
            if (c.get("id").equals(id)) {
                return c;
            }
        }
        throw new ApiHandler.Failure("4042", "评论不存在");
    }

    /** The items after the one whose key is lastId ("0" or absent: from the start), at most size. */
    static List<Map<String, Object>> page(List<Map<String, Object>> list, String key, String lastId, int size) {
        int from = 0;
        if (lastId != null && !"0".equals(lastId)) {
            // The loop keeps the last match, so a duplicate key starts the page after its final
            // occurrence, and an unknown lastId leaves from at 0. Example: ids a, b, c with lastId
            // b and size 20 give from 2, so the page is [c].
            for (int i = 0; i < list.size(); i++) {
                if (lastId.equals(str(list.get(i).get(key)))) {
                    from = i + 1;
                }
            }
        }
        // Both bounds are clamped to the list size, and the sublist is copied into a new list.
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
    }

    private List<Map<String, Object>> commentsOf(String topicId, String parent) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> c : comments) {
            if (c.get("topic_id").equals(topicId) && (parent == null ? c.get("parent") == null : parent.equals(c.get("parent")))) {
                out.add(c);
            }
        }
        return out;
    }

    private int countOf(Map<String, Object> item, String field) {
        // A missing field counts as 0; a value that is not an integer makes parseInt throw.
        return Integer.parseInt(str(item.getOrDefault(field, "0")));
    }

    // ---- topics

    private Object labels(ApiHandler.Call call) throws ApiHandler.Failure {
        if (!"topic_category".equals(call.param("alias"))) {
            throw new ApiHandler.Failure("1001", "unknown alias");
        }
        return labels;
    }

    Map<String, Object> listItem(ApiHandler.Call call, Map<String, Object> t) {
        Map<String, Object> item = new LinkedHashMap<>();
        for (String key : new String[]{"id", "type", "title", "redirect_type", "redirect_data", "publish_time", "good_count"}) {
            item.put(key, t.get(key));
        }
        item.put("recommend_covers", link(call, t.get("covers")));
        item.put("comment_count", String.valueOf(commentsOf(str(t.get("id")), null).size()));
        return item;
    }

    private Object recommend(ApiHandler.Call call) {
        String tag = call.param("tagId");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> t : topics) {
            if ("0".equals(tag) || t.get("tag").equals(tag)) {
                list.add(t);
            }
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : page(list, "id", call.param("lastId"), PAGE)) {
            out.add(listItem(call, t));
        }
        return out;
    }

    private Object actions(ApiHandler.Call call, Map<String, Object> t) {
        String id = str(t.get("id"));
        String vote = votes.get(me(call) + "/" + id + "/0");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("good_count", t.getOrDefault("good_count", "0"));
        data.put("bad_count", t.getOrDefault("bad_count", "0"));
        data.put("comment_count", String.valueOf(commentsOf(id, null).size()));
        data.put("had_good", "0".equals(vote) ? "1" : "0");
        data.put("had_bad", "1".equals(vote) ? "1" : "0");
        data.put("had_fav", favs.contains(me(call) + "/" + id) ? "1" : "0");
        return data;
    }

    private Object content(ApiHandler.Call call, Map<String, Object> t) {
        Map<String, Object> data = new LinkedHashMap<>(t);
        data.remove("covers");
        data.remove("images");
        // Feeds get null here; topicContent fills image_urls in for them.
        data.put("image_urls", feeds.contains(t) ? null : link(call, t.get("images")));
        String content = str(t.getOrDefault("content", ""));
        data.put("content", content.replace("src=\"/static/", "src=\"" + call.baseUrl + "/static/"));
        data.put("comment_count", String.valueOf(commentsOf(str(t.get("id")), null).size()));
        data.put("share_url", call.baseUrl + "/static/share/" + t.get("id") + ".html");
        @SuppressWarnings("unchecked")
        Map<String, Object> video = (Map<String, Object>) t.get("video");
        if (video != null) {
            Map<String, Object> v = new LinkedHashMap<>();
            v.put("url", link(call, video.get("url")));
            v.put("cover", link(call, video.get("cover")));
            data.put("video", v);
        }
        return data;
    }

    private Object newsRecommends(ApiHandler.Call call) throws ApiHandler.Failure {
        Map<String, Object> news = topic(call.param("id"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> t : topics) {
            // At most three other news items (type "2") with the same tag, in topics order.
            if (t != news && "2".equals(t.get("type")) && t.get("tag").equals(news.get("tag")) && out.size() < 3) {
                out.add(listItem(call, t));
            }
        }
        return out;
    }

    // ---- comments

    private Map<String, Object> commentItem(Map<String, Object> c, boolean withSubs) {
        Map<String, Object> item = new LinkedHashMap<>(c);
        item.remove("parent");
        if (withSubs) {
            List<Map<String, Object>> subs = commentsOf(str(c.get("topic_id")), str(c.get("id")));
            item.put("sub_count", subs.size());
            List<Object> shown = new ArrayList<>();
            // Only the first two replies are inlined; sub_count still gives the full number.
            for (Map<String, Object> s : subs.subList(0, Math.min(2, subs.size()))) {
                shown.add(commentItem(s, false));
            }
            item.put("sub_comments", shown);
        }
        // is_lock comes from the owning topic; a comment on a feed gets "0", because only topics
        // are searched.
        String topicLock = str(topics.stream().filter(t -> t.get("id").equals(c.get("topic_id"))).findFirst()
                .map(t -> t.get("is_lock")).orElse("0"));
        item.put("is_lock", topicLock);
        return item;
    }

    private Object hotComments(ApiHandler.Call call) throws ApiHandler.Failure {
        List<Map<String, Object>> list = commentsOf(str(topic(call.param("id")).get("id")), null);
        // commentsOf returns a new list, so sorting by good_count does not reorder the stored
        // comments; the top five are returned.
        list.sort(Comparator.comparingInt((Map<String, Object> c) -> countOf(c, "good_count")).reversed());
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : list.subList(0, Math.min(5, list.size()))) {
            out.add(commentItem(c, true));
        }
        return out;
    }

    private Object newsComments(ApiHandler.Call call) throws ApiHandler.Failure {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : page(commentsOf(str(topic(call.param("id")).get("id")), null), "id",
                call.param("lastId"), PAGE)) {
            out.add(commentItem(c, true));
        }
        return out;
    }

    private Object subComments(ApiHandler.Call call) throws ApiHandler.Failure {
        Map<String, Object> parent = comment(call.param("id"));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : page(commentsOf(str(parent.get("topic_id")), str(parent.get("id"))), "id",
                call.param("lastId"), SUB_PAGE)) {
            out.add(commentItem(c, false));
        }
        return out;
    }

    /** The comments of params[userId], newest first, each with its topic and the comment it replies to. */
    private Object userReplies(ApiHandler.Call call) throws ApiHandler.Failure {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : comments) {
            if (!c.get("user_id").equals(call.param("userId"))) {
                continue;
            }
            Map<String, Object> t = topic(str(c.get("topic_id")));
            Map<String, Object> item = new LinkedHashMap<>();
            for (String key : new String[]{"id", "user_id", "user_name", "content"}) {
                item.put(key, c.get(key));
            }
            item.put("create_time", c.get("publish_time"));
            item.put("topic_id", t.get("id"));
            item.put("topic_title", t.getOrDefault("title", t.get("content")));
            item.put("topic_type", t.getOrDefault("type", "1"));
            item.put("topic_status", "1");
            item.put("topic_user_name", t.get("user_name"));
            if (c.get("parent") != null) {
                item.put("parent_post", commentItem(comment(str(c.get("parent"))), false));
            }
            // Prepending reverses the stored order; posted comments are appended to that order, so
            // they come first.
            out.add(0, item);
        }
        return out;
    }

    /** How many comments userId has written (those topic.userreplies lists). */
    int replyCount(String userId) {
        int n = 0;
        for (Map<String, Object> c : comments) {
            n += userId.equals(c.get("user_id")) ? 1 : 0;
        }
        return n;
    }

    /** userId's favourites by kind: feeds are dynamic, news and topics items; the app favourites no match. */
    Map<String, Object> favGroup(String userId) {
        long dynamic = 0;
        long item = 0;
        for (String key : favs) {
            if (key.startsWith(userId + "/")) {
                String id = key.substring(userId.length() + 1);
                if (feeds.stream().anyMatch(f -> id.equals(f.get("id")))) {
                    dynamic++;
                } else {
                    item++;
                }
            }
        }
        Map<String, Object> group = new LinkedHashMap<>();
        group.put("user_fav_dynamic", dynamic);
        group.put("user_fav_item", item);
        group.put("user_fav_match", 0L);
        return group;
    }

    private Object sendComment(ApiHandler.Call call) throws ApiHandler.Failure {
        Map<String, Object> t = topic(call.param("topicId"));
        String text = call.param("content");
        if (text == null || text.trim().isEmpty()) {
            throw new ApiHandler.Failure("1002", "评论内容不能为空");
        }
        if ("1".equals(t.get("is_lock"))) {
            throw new ApiHandler.Failure("1003", "评论已关闭");
        }
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("id", "n" + nextId++);
        c.put("topic_id", t.get("id"));
        String parentId = call.param("parentId");
        if (parentId != null) {
            Map<String, Object> parent = comment(parentId);
            // a reply to a second-level comment goes under its first-level comment
            c.put("parent", parent.get("parent") != null ? parent.get("parent") : parent.get("id"));
            if (parent.get("parent") != null) {
                c.put("to_user_id", parent.get("user_id"));
                c.put("to_user_name", parent.get("user_name"));
            }
        }
        Map<String, Object> user = userApi.signedIn(call);
        c.put("user_id", me(call));
        c.put("user_name", user == null ? "游客" : user.get("nickname"));
        c.put("content", text.trim());
        c.put("publish_time", String.valueOf(System.currentTimeMillis() / 1000));
        c.put("good_count", "0");
        comments.add(c);
        return Map.of("id", c.get("id"));
    }

    private Object deleteComment(ApiHandler.Call call) throws ApiHandler.Failure {
        Map<String, Object> c = comment(call.param("id"));
        // Removes the comment and its direct replies; replies posted here are always moved to the
        // first level, so deleting a first-level comment takes them all.
        comments.removeIf(x -> x == c || c.get("id").equals(x.get("parent")));
        return Map.of("id", c.get("id"));
    }

    private Object operate(ApiHandler.Call call) throws ApiHandler.Failure {
        Map<String, Object> t = topic(call.param("id"));
        String action = call.param("action");
        String postId = call.param("postId") == null ? "0" : call.param("postId");
        Map<String, Object> target = "0".equals(postId) ? t : comment(postId);
        // One vote per user and target; all guests share the "guest" key, so one guest vote blocks
        // every other guest.
        String key = me(call) + "/" + t.get("id") + "/" + postId;
        if (votes.containsKey(key)) {
            throw new ApiHandler.Failure("1004", "0".equals(votes.get(key)) ? "您已经点过赞了" : "您已经踩过了");
        }
        votes.put(key, action);
        String field = "1".equals(action) ? "bad_count" : "good_count";
        // Action "1" counts a down vote; any other action counts toward good_count.
        target.put(field, String.valueOf(countOf(target, field) + 1));
        return actions(call, t);
    }

    private Object fav(ApiHandler.Call call) throws ApiHandler.Failure {
        Map<String, Object> t = topic(call.param("id"));
        String key = me(call) + "/" + t.get("id");
        // Toggles: an existing favourite is removed, otherwise it is added.
        if (!favs.remove(key)) {
            favs.add(key);
        }
        return actions(call, t);
    }

    private Object count(ApiHandler.Call call) {
        return count(call.param("type"), call.param("id"));
    }

    private Object count(String type, String id) {
        String key = type + "/" + id;
        // merge starts an unseen key at 1.
        counts.merge(key, 1, Integer::sum);
        return Map.of("count", counts.get(key));
    }

    /**
     * A bet of params[coin] on params[option] of match params[matchId] by the signed-in user, paid from the
     * user's coins (WalletShop's currency a); refused over the balance.
     */
    private Object bet(ApiHandler.Call call) throws ApiHandler.Failure {
        Map<String, Object> user = userApi.auth(call);
        long coin = Long.parseLong(call.param("coin"));
        long balance = ((Number) user.get("coins")).longValue();
        // The stake must be between 1 and the balance; a coin value that is not a number throws
        // NumberFormatException before this check.
        if (coin <= 0 || coin > balance) {
            throw new ApiHandler.Failure("1005", "金币不足");
        }
        user.put("coins", balance - coin);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("match_id", call.param("matchId"));
        data.put("option", call.param("option"));
        data.put("coin", coin);
        data.put("balance", balance - coin);
        return data;
    }

    // ---- the square

    @SuppressWarnings("unchecked")
    private Map<String, Object> feedItem(ApiHandler.Call call, Map<String, Object> f, int sort) {
        Map<String, Object> item = new LinkedHashMap<>();
        String id = str(f.get("id"));
        item.put("id", id);
        item.put("sort", String.valueOf(sort));
        for (String key : new String[]{"user_id", "user_name", "gender", "service_area_name", "publish_time", "content",
                "good_count", "is_top", "recommend_reason", "fans"}) {
            item.put(key, f.get(key));
        }
        item.put("avatar_url", link(call, f.get("avatar")));
        item.put("dynamic_topic_relations", f.get("topics"));
        item.put("gameBindInfo", f.get("game"));
        List<Object> images = new ArrayList<>();
        for (List<Object> image : (List<List<Object>>) f.get("images")) {
            // Each image entry is [path, width, height]; for example /static/a.png gives the
            // small_url /static/a_s.png.
            String url = call.baseUrl + image.get(0);
            images.add(Map.of("url", url, "small_url", url.replace(".png", "_s.png"), "width", image.get(1), "height", image.get(2)));
        }
        item.put("images", images);
        item.put("comment_count", String.valueOf(commentsOf(id, null).size()));
        item.put("is_up", "0".equals(votes.get(me(call) + "/" + id + "/0")) ? "1" : "0");
        Set<String> follows = userApi.follows(me(call));
        item.put("is_attention", follows != null && follows.contains(str(f.get("user_id"))) ? 1 : 0);
        return item;
    }

    /** The page of list after params[sort] (the rank of the last item shown, "0": the first page). */
    private List<Object> feedPage(ApiHandler.Call call, List<Map<String, Object>> list) {
        // params[sort] is a zero-based start index, and each item is ranked i + 1. For example,
        // sort 20 returns items 21 to 40, ranked 21 to 40.
        int from = Integer.parseInt(call.param("sort"));
        List<Object> page = new ArrayList<>();
        for (int i = from; i < Math.min(from + PAGE, list.size()); i++) {
            page.add(feedItem(call, list.get(i), i + 1));
        }
        return page;
    }

    private Object squarePage(ApiHandler.Call call, java.util.function.Predicate<Map<String, Object>> which, boolean hot) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> f : feeds) {
            if (which.test(f)) {
                list.add(f);
            }
        }
        if (hot) {
            list.sort(Comparator.comparingInt((Map<String, Object> f) -> countOf(f, "good_count")).reversed());
        }
        return feedPage(call, list);
    }

    /** Feeds of the users the signed-in user follows; is_attention 0 when that is nobody, else 1. */
    private Object squareAttention(ApiHandler.Call call) throws ApiHandler.Failure {
        Map<String, Object> user = userApi.signedIn(call);
        if (user == null) {
            throw new ApiHandler.Failure("40002", "登录已过期，请重新登录");
        }
        Set<String> follows = userApi.follows(str(user.get("user_id")));
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> f : feeds) {
            if (follows.contains(str(f.get("user_id")))) {
                list.add(f);
            }
        }
        // Written to call.top, beside the page data.
        call.top.put("is_attention", follows.isEmpty() ? 0 : 1);
        return feedPage(call, list);
    }

    /** Follows (params[type] 1) or unfollows (0) the user params[user_id]. */
    private Object follow(ApiHandler.Call call) throws ApiHandler.Failure {
        Map<String, Object> user = userApi.signedIn(call);
        if (user == null) {
            throw new ApiHandler.Failure("40002", "登录已过期，请重新登录");
        }
        Set<String> follows = userApi.follows(str(user.get("user_id")));
        if ("1".equals(call.param("type"))) {
            follows.add(call.param("user_id"));
        } else {
            follows.remove(call.param("user_id"));
        }
        return Map.of("is_attention", follows.contains(call.param("user_id")) ? 1 : 0);
    }

    /** A topic or feed with its author and images. */
    @SuppressWarnings("unchecked")
    private Object topicContent(ApiHandler.Call call, Map<String, Object> t) {
        Map<String, Object> data = (Map<String, Object>) content(call, t);
        if (feeds.contains(t)) {
            Map<String, Object> item = feedItem(call, t, 0);
            data.putAll(item);
            // A single feed needs no rank, so the sort field that feedItem adds is dropped.
            data.remove("sort");
            List<Object> urls = new ArrayList<>();
            for (Object image : (List<Object>) item.get("images")) {
                urls.add(((Map<String, Object>) image).get("url"));
            }
            data.put("image_urls", urls);
            data.put("content", "<p>" + t.get("content") + "</p>");
        }
        return data;
    }

    private Object topicComments(ApiHandler.Call call) throws ApiHandler.Failure {
        List<Map<String, Object>> list = commentsOf(str(topic(call.param("id")).get("id")), null);
        if (!"asc".equals(call.param("order"))) {
            // Newest first by default: the stored order is reversed, and lastId is then looked up
            // in that reversed order.
            java.util.Collections.reverse(list);
        }
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> c : page(list, "id", call.param("lastId"), PAGE)) {
            out.add(commentItem(c, true));
        }
        return out;
    }

    // ---- adverts and faces

    /**
     * Adverts at the mode's "positions", or every n-th row ("every"), within the first params[count]
     * rows; one advert per position.
     */
    @SuppressWarnings("unchecked")
    private Object advertMaterials(ApiHandler.Call call) throws ApiHandler.Failure {
        Map<String, Object> mode = (Map<String, Object>) advertModes.get(call.param("mode"));
        if (mode == null) {
            throw new ApiHandler.Failure("1001", "unknown mode");
        }
        int count = Integer.parseInt(call.param("count"));
        List<Integer> wanted = new ArrayList<>();
        if (mode.get("positions") != null) {
            for (Object p : (List<Object>) mode.get("positions")) {
                wanted.add(((Number) p).intValue());
            }
        } else {
            int every = ((Number) mode.get("every")).intValue();
            // Example: every 3 with count 10 gives rows 2, 5 and 8.
            for (int p = every - 1; p < count; p += every) {
                wanted.add(p);
            }
        }
        List<Object> positions = new ArrayList<>();
        List<Object> list = new ArrayList<>();
        for (int p : wanted) {
            // Positions listed by the mode that fall at or beyond count are skipped.
            if (p >= count) {
                continue;
            }
            positions.add(p);
            Map<String, Object> advert = new LinkedHashMap<>();
            advert.put("id", call.param("mode") + "-" + p);
            advert.put("provider", mode.get("provider"));
            advert.put("tag_desc", "广告");
            advert.put("link", link(call, mode.get("link")));
            advert.put("materials", List.of(withLinks(call, mode.get("material"))));
            list.add(advert);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("enabled", mode.get("enabled"));
        data.put("positions", positions);
        data.put("list", list);
        return data;
    }

    /** A copy of a material tree with its "url" links on this server. */
    @SuppressWarnings("unchecked")
    private static Object withLinks(ApiHandler.Call call, Object value) {
        if (value instanceof Map) {
            Map<String, Object> out = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet()) {
                out.put(e.getKey(), "url".equals(e.getKey()) ? link(call, e.getValue()) : withLinks(call, e.getValue()));
            }
            return out;
        }
        if (value instanceof List) {
            List<Object> out = new ArrayList<>();
            for (Object o : (List<Object>) value) {
                out.add(withLinks(call, o));
            }
            return out;
        }
        return value;
    }

    private Object advertReport(ApiHandler.Call call) {
        counts.merge(call.param("event") + "/" + call.param("id"), 1, Integer::sum);
        return Map.of();
    }

    @SuppressWarnings("unchecked")
    private Object facePackages(ApiHandler.Call call) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> p : facePackages) {
            Map<String, Object> item = new LinkedHashMap<>(p);
            List<Object> faces = new ArrayList<>();
            for (Object name : (List<Object>) p.get("faces")) {
                faces.add(Map.of("send_code", "[" + name + "]",
                        "url", call.baseUrl + "/static/face/" + p.get("pkg_md5") + "/" + faces.size() + ".png"));
            }
            item.put("faces", faces);
            out.add(item);
        }
        return out;
    }
}
