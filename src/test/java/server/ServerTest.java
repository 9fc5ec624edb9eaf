/*
 * Exercises StubServer over HTTP as the app would, one endpoint family per test: start-up and
 * configuration, categories and areas, banners and search words, shop lists, the home page, and
 * signing in and out. Every request goes through call, which sends the path to the app's host with
 * an optional X-API-KEY header and form fields, then parses the reply as a JSON object. ids and
 * list turn reply arrays and expected values into Integer lists that can be compared with
 * assertEquals. login and call are package-visible, so NewScreensServerTest reuses them. Each test
 * first resets the store, so no test depends on another's sign-ins or registrations.
 */
package server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.StubServer;

import org.junit.Before;
import org.junit.Test;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The backend stand-in through its HTTP interface, on the hosts the app calls. */
public class ServerTest {

    /**
     * One client, shared by every call in both test classes of this package.
     */
    private static final OkHttpClient client = new OkHttpClient();

    @Before
    public void freshStore() {
        StubServer.reset();
    }

    @Test
    public void startUpAsksOlderVersionsToUpdateAndRecordsTheDevice() throws IOException {
        // Version 1.2.0 is expected to get update_type 1 and 2.0.0 update_type 3; only the first
        // call also sends an imei.
        assertEquals(1, call("POST", "v2/set/app/start_up", null, "appv", "1.2.0", "imei", "1").getJSONObject("data").getIntValue("update_type"));
        assertEquals(3, call("POST", "v2/set/app/start_up", null, "appv", "2.0.0").getJSONObject("data").getIntValue("update_type"));
        assertEquals(2, call("GET", "v2/set/advert/start_page?city_id=2", null).getJSONObject("data").getIntValue("ad_id"));
        assertTrue(call("GET", "v2/set/app/sys_config", null).getJSONObject("data").getString("agreen_url").startsWith("http"));
    }

    @Test
    public void categoriesAndAreasFollowTheCity() throws IOException {
        JSONObject all = call("GET", "v3/category/all?city_id=2&from=list", null).getJSONObject("data");
        assertEquals(4, all.getJSONArray("categories").size());
        assertEquals(3, all.getJSONArray("categories").getJSONObject(0).getJSONArray("categories").size());
        // Hot categories are compared by cat_id across the whole hot list, not per parent
        // category.
        assertEquals(ids(all.getJSONObject("hot_categories").getJSONArray("categories"), "cat_id"), list(11, 13, 22, 41));
        assertEquals(4, call("GET", "v3/category/top?city_id=1", null).getJSONObject("data").getJSONArray("categories").size());
        JSONObject bizareas = call("GET", "v2/area/city_bizarea?city_id=2", null).getJSONObject("data");
        assertEquals(list(201, 202), ids(bizareas.getJSONArray("bizareas"), "area_id"));
        assertEquals(list(2001, 2003), ids(bizareas.getJSONObject("hot_bizareas").getJSONArray("bizareas"), "bizarea_id"));
        assertEquals(2, call("GET", "v2/area/location_city?city_name=上海市", null).getJSONObject("data").getJSONObject("city").getIntValue("area_id"));
        assertEquals(3, call("GET", "v2/area/city?catformat=dict", null).getJSONObject("data").getJSONArray("cities").size());
    }

    @Test
    public void bannersSpecialsAndSearchWordsAreTheCitys() throws IOException {
        assertEquals(list(3, 4), ids(call("GET", "v2/set/advert/banner?place=home&city_id=1", null).getJSONArray("data"), "ab_id"));
        JSONArray pages = call("GET", "v2/set/spec/pages?city_id=2", null).getJSONArray("data");
        assertEquals(list(8, 9, 10), ids(pages.getJSONObject(0).getJSONArray("shops"), "shop_id"));
        assertEquals(list(3), ids(call("GET", "v2/set/spec/all?city_id=2", null).getJSONArray("data"), "spec_id"));
        JSONArray words = call("GET", "v2/set/search/hotwords?city_id=1", null).getJSONObject("data").getJSONArray("words");
        assertEquals("[火锅, 咖啡, 川菜, KTV]", words.toJavaList(JSONObject.class).stream().map(w -> w.getString("word")).collect(java.util.stream.Collectors.toList()).toString());
        assertEquals("搜索上海的好店", call("GET", "v2/set/search/placeholder?city_id=2", null).getJSONObject("data").getString("word"));
    }

    @Test
    public void shopListsAreFilteredSortedAndPaged() throws IOException {
        JSONObject page = call("GET", "v2/shop/all?city_id=1&q=&page=1&sort=0&cat_id=&pcat_id=1", null).getJSONObject("data");
        assertEquals(list(1, 2, 3), ids(page.getJSONArray("shops"), "shop_id"));
        assertFalse(page.getBooleanValue("hasmore"));
        // With limit 3, page 2 of the sort-2 order is expected to hold shops 7, 6 and 4, and
        // hasmore true says further shops follow.
        JSONObject empty = call("GET", "v2/shop/all?city_id=1&q=&page=2&limit=3&sort=2", null).getJSONObject("data");
        assertEquals(list(7, 6, 4), ids(empty.getJSONArray("shops"), "shop_id"));
        assertTrue(empty.getBooleanValue("hasmore"));
        assertEquals(list(5), ids(call("GET", "v2/shop/all?city_id=1&q=咖啡", null).getJSONObject("data").getJSONArray("shops"), "shop_id"));
        // offset 1 with limit 2 is expected to return shops 8 and 9. The coordinates sent give
        // each shop a distance_text, which is expected to end in "km".
        JSONObject like = call("GET", "v2/shop/like?city_id=2&offset=1&limit=2&longitude=121.47&latitude=31.23", null).getJSONObject("data");
        assertEquals(list(8, 9), ids(like.getJSONArray("shops"), "shop_id"));
        assertTrue(like.getJSONArray("shops").getJSONObject(0).getString("distance_text").endsWith("km"));
    }

    @Test
    public void homePageHoldsTheCitysBannersCategoriesSpecialsAndNearestShops() throws IOException {
        JSONObject home = call("GET", "v3/page/home?city_id=1&longitude=117.2200&latitude=31.8000", null).getJSONObject("data");
        assertEquals(list(3, 4), ids(home.getJSONArray("banners"), "ab_id"));
        assertEquals(list(1, 2, 3, 4), ids(home.getJSONArray("categories"), "cat_id"));
        assertEquals(list(1), ids(home.getJSONArray("specials"), "spec_id"));
        // The home page is expected to list seven shops, with shop 5 nearest to the point sent.
        assertEquals(5, home.getJSONArray("shops").getJSONObject(0).getIntValue("shop_id"));
        assertEquals(7, home.getJSONArray("shops").size());
    }

    @Test
    public void loginChecksThePasswordAndTheKeyOpensTheUsersData() throws IOException {
        // Before any sign-in: a wrong password answers code 203, the profile answers
        // Reply.NOT_LOGGED_IN, the badge counts 0 under "my" and the activity banner is type 1.
        assertEquals(203, call("POST", "v2/auth/lgn", null, "phone", "13800000001", "lgn_pwd", "wrong").getIntValue("code"));
        assertEquals(Reply.NOT_LOGGED_IN, call("GET", "v2/user/profile/all", null).getIntValue("code"));
        assertEquals(0, call("GET", "v2/msg/nav_badge?msg_lasttime=0", null).getJSONObject("data").getIntValue("my"));
        assertEquals(1, call("GET", "v3/activity/banner?city_id=1", null).getJSONObject("data").getIntValue("type"));

        // After signing in with the seed user's password, the key's profile shows the balance
        // 268.5 and never the password. The badge and banner now differ from the anonymous answers
        // above.
        String key = call("POST", "v2/auth/lgn", null, "phone", "13800000001", "lgn_pwd", "12345678").getJSONObject("data").getString("api_key");
        JSONObject user = call("GET", "v2/user/profile/all?msg_lasttime=0", key).getJSONObject("data");
        assertEquals(268.5, user.getDoubleValue("amount"), 0.001);
        assertFalse(user.containsKey("lgn_pwd"));
        JSONObject badge = call("GET", "v2/msg/nav_badge?msg_lasttime=0", key).getJSONObject("data");
        assertEquals(1, badge.getIntValue("res"));
        assertEquals(2, badge.getIntValue("my"));
        assertEquals(2, call("GET", "v3/activity/banner?city_id=1", key).getJSONObject("data").getIntValue("type"));

        // DELETE on the login path signs the key out; afterwards the same key is refused as if
        // none were sent.
        assertEquals(0, call("DELETE", "v2/auth/lgn", key, "device_token", "1").getIntValue("code"));
        assertEquals(Reply.NOT_LOGGED_IN, call("GET", "v2/user/profile/all", key).getIntValue("code"));
    }

    /**
     * Signs in the seed user 13800000001 and returns its api_key for tests that need a signed-in
     * caller.
     */
    static String login() throws IOException {
        return call("POST", "v2/auth/lgn", null, "phone", "13800000001", "lgn_pwd", "12345678").getJSONObject("data").getString("api_key");
    }

    /** Calls the path on the app's host; form holds name, value pairs sent as a form body. */
    static JSONObject call(String method, String path, String key, String... form) throws IOException {
        // A null key sends no X-API-KEY header, as for a caller who has not signed in.
        Request.Builder request = new Request.Builder().url("http://api.app.example/" + path);
        if (key != null) request.header("X-API-KEY", key);
        // A GET with no form pairs sends no body, so its parameters must sit in the path's query
        // string. Any other method always gets a form body, even an empty one.
        if (form.length > 0 || !method.equals("GET")) {
            FormBody.Builder body = new FormBody.Builder();
            // Pairs are read two at a time, so form must have an even length; with an odd length,
            // form[i + 1] throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
            request.method(method, body.build());
        }
        // try-with-resources closes the response after its body is read. Any reply that is not a
        // JSON object fails in parseObject, not in an assertion.
        try (Response response = client.newCall(request.build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    static List<Integer> ids(JSONArray items, String field) {
        List<Integer> out = new ArrayList<>();
        // Each item must be a JSONObject. The field's value is read as an Integer, in array order,
        // so the order of the list matters when it is compared.
        for (Object o : items) out.add(((JSONObject) o).getInteger(field));
        return out;
    }

    static List<Integer> list(Integer... values) {
        // Arrays.asList returns a fixed-size list, and List.equals lets it compare equal to the
        // ArrayList from ids when both hold the same elements in the same order.
        return java.util.Arrays.asList(values);
    }
}
