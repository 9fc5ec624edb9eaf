package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The data store: the lists of seed.json (cities, categories, shops with their menus, goods, photos and
 * reviews, banners, specials, hot words, users, coupons, orders...) held in memory and changed by the
 * write calls; plus the keys handed out at login. Handlers run one at a time (Router locks the store).
 */
class Store {

    final JSONObject root;
    private final Map<String, Integer> keys = new HashMap<>();

    Store(JSONObject root) {
        this.root = root;
    }

    /**
     * A store from seed.json on the class path (or, outside a build, from stubs/server/server/); a sale's
     * negative ist_time (a share income's log_time) counts back from the load, so the income windows that
     * end today hold one; an order's res_time is its res_timetxt read on this clock (the default zone, as
     * the older host's times).
     */
    static Store seeded() {
        try (InputStream in = Store.class.getResourceAsStream("seed.json")) {
            byte[] bytes = in != null ? readAll(in) : Files.readAllBytes(Paths.get("stubs/server/server/seed.json"));
            Store store = new Store(JSON.parseObject(new String(bytes, StandardCharsets.UTF_8), Feature.OrderedField));
            for (String[] dated : new String[][]{{"sells", "ist_time"}, {"share_incomes", "log_time"}}) {
                for (Object o : store.list(dated[0])) {
                    JSONObject item = (JSONObject) o;
                    if (item.getLongValue(dated[1]) < 0) item.put(dated[1], Lists.now() + item.getLongValue(dated[1]));
                }
            }
            for (Object o : store.list("orders")) {
                String text = ((JSONObject) o).getString("res_timetxt");
                if (text != null && !text.isEmpty()) ((JSONObject) o).put("res_time", TradeApi.timeOf(text));
            }
            return store;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    JSONArray list(String name) {
        JSONArray list = root.getJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            root.put(name, list);
        }
        return list;
    }

    JSONObject object(String name) {
        return root.getJSONObject(name);
    }

    /** The item of list whose field equals id (compared as text), or null. */
    JSONObject find(String list, String field, Object id) {
        if (id == null) return null;
        for (Object o : list(list)) {
            JSONObject item = (JSONObject) o;
            if (String.valueOf(id).equals(item.getString(field))) return item;
        }
        return null;
    }

    /** One more than the largest field value in list. */
    int nextId(String list, String field) {
        int max = 0;
        for (Object o : list(list)) max = Math.max(max, ((JSONObject) o).getIntValue(field));
        return max + 1;
    }

    /** The city with this id; the first city when the id is empty or unknown. */
    JSONObject city(String id) {
        JSONObject city = find("cities", "area_id", id);
        return city != null ? city : list("cities").getJSONObject(0);
    }

    JSONObject shop(String id) {
        return find("shops", "shop_id", id);
    }

    String login(JSONObject user) {
        String key = UUID.randomUUID().toString().replace("-", "");
        keys.put(key, user.getInteger("user_id"));
        return key;
    }

    void logout(String key) {
        keys.remove(key);
    }

    JSONObject userByKey(String key) {
        Integer id = key == null ? null : keys.get(key);
        return id == null ? null : find("users", "user_id", id);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
