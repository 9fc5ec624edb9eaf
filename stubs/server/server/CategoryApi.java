package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Shop categories (v3/category/...). */
class CategoryApi {

    /** GET v3/category/top: the top categories {categories, all_img}. */
    static Reply top(Request r) {
        JSONObject out = new JSONObject(true);
        out.put("categories", children(r.store, 0));
        out.put("all_img", "http://api.app.example/img/cat-all.png");
        return Reply.ok(out);
    }

    /**
     * GET v3/category/all: the category tree {categories: [top with categories: [sub]], hot_categories:
     * {cat_name, categories}}; the hot ones are the sub-categories with the most shops in the city.
     */
    static Reply all(Request r) {
        JSONArray tree = new JSONArray();
        for (Object o : children(r.store, 0)) {
            JSONObject top = (JSONObject) o;
            top.put("categories", children(r.store, top.getIntValue("cat_id")));
            top.put("open", 0);
            tree.add(top);
        }
        List<JSONObject> cityShops = Lists.inCity(r, "shops");
        List<JSONObject> hot = new ArrayList<>();
        for (Object o : r.store.list("categories")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("parent_id") != 0 && shopCount(cityShops, c.getIntValue("cat_id")) > 0) hot.add(copy(c));
        }
        hot.sort((a, b) -> shopCount(cityShops, b.getIntValue("cat_id")) - shopCount(cityShops, a.getIntValue("cat_id")));
        JSONObject hotGroup = new JSONObject(true);
        hotGroup.put("cat_id", 0);
        hotGroup.put("cat_name", "热门分类");
        hotGroup.put("open", 0);
        hotGroup.put("categories", hot.subList(0, Math.min(6, hot.size())));
        JSONObject out = new JSONObject(true);
        out.put("categories", tree);
        out.put("hot_categories", hotGroup);
        return Reply.ok(out);
    }

    /** Copies of the categories whose parent_id is parent. */
    static JSONArray children(Store store, int parent) {
        JSONArray out = new JSONArray();
        for (Object o : store.list("categories")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("parent_id") == parent) out.add(copy(c));
        }
        return out;
    }

    private static int shopCount(List<JSONObject> shops, int catId) {
        int n = 0;
        for (JSONObject s : shops) if (s.getIntValue("cat_id") == catId) n++;
        return n;
    }

    private static JSONObject copy(JSONObject c) {
        JSONObject out = new JSONObject(true);
        out.putAll(c);
        return out;
    }
}
