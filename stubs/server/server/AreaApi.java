package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.TreeMap;

/** Cities, districts and business areas (v2/area/...). */
class AreaApi {

    /** GET v2/area/city: every city grouped by index letter {cities: [{key, cities: [city]}], hot: [city]}. */
    static Reply cities(Request r) {
        Map<String, JSONArray> byKey = new TreeMap<>();
        JSONArray hot = new JSONArray();
        for (Object o : r.store.list("cities")) {
            JSONObject city = brief((JSONObject) o);
            byKey.computeIfAbsent(city.getString("key"), k -> new JSONArray()).add(city);
            if (((JSONObject) o).getIntValue("is_hot") == 1) hot.add(city);
        }
        JSONArray groups = new JSONArray();
        for (Map.Entry<String, JSONArray> e : byKey.entrySet()) {
            JSONObject group = new JSONObject(true);
            group.put("key", e.getKey());
            group.put("cities", e.getValue());
            groups.add(group);
        }
        JSONObject out = new JSONObject(true);
        out.put("cities", groups);
        out.put("hot", hot);
        return Reply.ok(out);
    }

    /** GET v2/area/location_city: the city whose name the located city_name holds {city: {area_id, area_name}}. */
    static Reply locationCity(Request r) {
        String name = r.required("city_name", "缺少城市名");
        for (Object o : r.store.list("cities")) {
            JSONObject city = (JSONObject) o;
            if (name.contains(city.getString("area_name"))) {
                JSONObject out = new JSONObject();
                out.put("city", brief(city));
                return Reply.ok(out);
            }
        }
        return Reply.fail(404, "该城市暂未开通");
    }

    /**
     * GET v2/area/city_bizarea: the city's districts with their business areas
     * {hot_bizareas: {area_name, bizareas}, bizareas: [{area_id, area_name, image, is_top, bizareas: [...]}]}.
     */
    static Reply cityBizareas(Request r) {
        JSONObject city = r.store.city(r.param("city_id"));
        JSONArray districts = new JSONArray();
        JSONArray top = new JSONArray();
        for (Object o : city.getJSONArray("districts")) {
            JSONObject d = (JSONObject) o;
            JSONObject district = new JSONObject(true);
            district.putAll(d);
            JSONArray bizareas = new JSONArray();
            for (Object b : d.getJSONArray("bizareas")) {
                JSONObject bizarea = new JSONObject(true);
                bizarea.putAll((JSONObject) b);
                bizarea.put("area_id", d.get("area_id"));
                bizarea.put("area_name", d.get("area_name"));
                bizareas.add(bizarea);
                if (bizarea.getIntValue("is_top") == 1) top.add(bizarea);
            }
            district.put("bizareas", bizareas);
            districts.add(district);
        }
        JSONObject hot = new JSONObject(true);
        hot.put("area_id", 0);
        hot.put("area_name", "热门商圈");
        hot.put("image", "http://api.app.example/img/hot-bizarea.png");
        hot.put("is_top", 1);
        hot.put("bizareas", top);
        JSONObject out = new JSONObject(true);
        out.put("hot_bizareas", hot);
        out.put("bizareas", districts);
        return Reply.ok(out);
    }

    private static JSONObject brief(JSONObject city) {
        JSONObject out = new JSONObject(true);
        for (String k : new String[]{"area_id", "area_name", "pinyin", "key"}) out.put(k, city.get(k));
        return out;
    }
}
