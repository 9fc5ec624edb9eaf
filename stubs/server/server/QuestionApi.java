package server;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Questions users ask the platform and their answers (v2/question/...), newest first. */
class QuestionApi {

    /** GET v2/question/all?offset=&limit=: the answered questions, paged {list, hasmore}. */
    static Reply all(Request r) {
        List<JSONObject> found = new ArrayList<>();
        for (Object o : r.store.list("questions")) {
            JSONObject q = (JSONObject) o;
            if (!q.getString("answer").isEmpty()) found.add(view(r, q));
        }
        return Reply.ok(Lists.page(r, newestFirst(found), "list"));
    }

    /** GET v2/question/my?offset=&limit=: the signed-in user's questions, answered or not, paged {list, hasmore}. */
    static Reply mine(Request r) {
        JSONObject user = r.requireUser();
        List<JSONObject> found = new ArrayList<>();
        for (Object o : r.store.list("questions")) {
            JSONObject q = (JSONObject) o;
            if (q.getIntValue("user_id") == user.getIntValue("user_id")) found.add(view(r, q));
        }
        return Reply.ok(Lists.page(r, newestFirst(found), "list"));
    }

    /** GET v2/question/recom?city_id=&limit=: the newest answered questions of the city {list}. */
    static Reply recommended(Request r) {
        int city = r.store.city(r.param("city_id")).getIntValue("area_id");
        List<JSONObject> found = new ArrayList<>();
        for (Object o : r.store.list("questions")) {
            JSONObject q = (JSONObject) o;
            int c = q.getIntValue("city_id");
            if (!q.getString("answer").isEmpty() && (c == 0 || c == city)) found.add(view(r, q));
        }
        JSONObject data = new JSONObject(true);
        data.put("list", newestFirst(found).subList(0, Math.min(found.size(), Math.max(1, r.intParam("limit", 2)))));
        return Reply.ok(data);
    }

    /** POST v2/question/put (content): the signed-in user asks a question; it waits for an answer. */
    static Reply put(Request r) {
        JSONObject user = r.requireUser();
        String content = r.required("content", "请输入问题");
        JSONObject q = new JSONObject(true);
        q.put("question_id", r.store.nextId("questions", "question_id"));
        q.put("user_id", user.getIntValue("user_id"));
        q.put("city_id", 0);
        q.put("question", content);
        q.put("answer", "");
        q.put("created_time", Lists.now());
        r.store.list("questions").add(q);
        return Reply.ok(null, "提问成功，请等待回复");
    }

    /** A question as the lists show it, with the asker's nick_name and headimgurl. */
    private static JSONObject view(Request r, JSONObject q) {
        JSONObject out = new JSONObject(true);
        out.putAll(q);
        JSONObject user = r.store.find("users", "user_id", q.get("user_id"));
        if (user != null) {
            out.put("nick_name", user.getString("nickname"));
            out.put("headimgurl", user.getString("headimg"));
        }
        return out;
    }

    private static List<JSONObject> newestFirst(List<JSONObject> list) {
        list.sort((a, b) -> Long.compare(b.getLongValue("created_time"), a.getLongValue("created_time")));
        return list;
    }
}
