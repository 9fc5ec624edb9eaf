package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Push callbacks, QR codes, invitation cards, share templates and the older shop panel (v3/callback, v2/set/app/qr, v3/invitation/..., v2/shop/panel_*). */
class MiscApi {

    /** POST v3/callback (action, is_new, oppor): records the push report. */
    static Reply pushCallback(Request r) {
        JSONObject report = new JSONObject(true);
        report.putAll(r.params);
        JSONObject user = r.user();
        report.put("user_id", user == null ? 0 : user.get("user_id"));
        report.put("time", Lists.now());
        r.store.list("push_callbacks").add(report);
        return Reply.ok(null);
    }

    /** GET v2/set/app/qr (the scanned text as qr, url or content): where it leads in the app {url}: a shop's page, or an app or web link as it is. */
    static Reply qr(Request r) {
        String text = !r.param("qr").isEmpty() ? r.param("qr") : !r.param("url").isEmpty() ? r.param("url") : r.param("content");
        if (text.isEmpty()) return Reply.fail(400, "无法识别的二维码");
        java.util.regex.Matcher shop = java.util.regex.Pattern.compile("/shop/(\\d+)").matcher(text);
        JSONObject out = new JSONObject();
        if (shop.find() && r.store.shop(shop.group(1)) != null) out.put("url", "app://dalu/shop_info?shop_id=" + shop.group(1));
        else if (text.matches("(?i)(app|https?)://.+")) out.put("url", text);
        else return Reply.fail(1, "无法识别的二维码");
        return Reply.ok(out);
    }

    /** GET v3/invitation/style (trade_id): the invitation card of a reservation {images, invite_time, name, remark, shop_name, shop_address}. */
    static Reply invitationStyle(Request r) {
        JSONObject order = TradeApi.orderOf(r);
        JSONObject shop = r.store.shop(order.getString("shop_id"));
        JSONObject out = new JSONObject(true);
        JSONArray images = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            JSONObject image = new JSONObject(true);
            image.put("id", i);
            image.put("image", "http://api.app.example/img/invite-style" + i + ".png");
            image.put("title", "样式" + i);
            images.add(image);
        }
        out.put("images", images);
        out.put("invite_time", order.getString("invite_time") != null ? order.get("invite_time") : order.get("res_timetxt"));
        out.put("name", order.getString("invite_name") != null ? order.get("invite_name") : order.get("nickname"));
        out.put("remark", order.getString("invite_remark") != null ? order.get("invite_remark") : "");
        out.put("shop_name", shop == null ? "" : shop.get("shop_name"));
        out.put("shop_address", shop == null ? "" : shop.get("area_addr"));
        return Reply.ok(out);
    }

    /** POST v3/invitation/edit (trade_id, name, remark, invite_time, invite_time_ext): saves the card's text. */
    static Reply invitationEdit(Request r) {
        JSONObject order = TradeApi.orderOf(r);
        order.put("invite_name", r.param("name"));
        order.put("invite_remark", r.param("remark"));
        order.put("invite_time", TradeApi.timeText(r.param("invite_time"), r.param("invite_time_ext")));
        return Reply.ok(null, "保存成功");
    }

    /** GET v3/invitation/card (trade_id, style_id): the card's image {url}. */
    static Reply invitationCard(Request r) {
        JSONObject order = TradeApi.orderOf(r);
        JSONObject out = new JSONObject();
        out.put("url", "http://api.app.example/img/invite-" + order.get("trade_id") + "-" + r.intParam("style_id", 1) + ".png?w=540&h=960");
        return Reply.ok(out);
    }

    /** GET v2/set/share/templates: the share texts {templates: [{title, url}]}. */
    static Reply shareTemplates(Request r) {
        JSONArray templates = new JSONArray();
        JSONObject t = new JSONObject(true);
        t.put("title", "我在大陆免费订座，一起来吧");
        t.put("url", r.store.object("link_wap").getString("invite_url"));
        templates.add(t);
        JSONObject out = new JSONObject();
        out.put("templates", templates);
        return Reply.ok(out);
    }

    /** GET v2/shop/panel_me (city_id): the picked shops of the city {title, shops}: signed shops first. */
    static Reply panelMe(Request r) {
        List<JSONObject> shops = new ArrayList<>();
        for (JSONObject s : Lists.inCity(r, "shops")) if (s.getIntValue("is_sign") == 1) shops.add(Lists.shopSummary(r, s));
        JSONObject out = new JSONObject(true);
        out.put("title", "精选商家");
        out.put("shops", shops);
        return Reply.ok(out);
    }

    /** GET v2/shop/panel_tabs: the shop panel's tabs [{name, type}]. */
    static Reply panelTabs(Request r) {
        JSONArray tabs = new JSONArray();
        String[] names = {"附近", "人气", "好评", "优惠"};
        for (int i = 0; i < names.length; i++) {
            JSONObject tab = new JSONObject(true);
            tab.put("name", names[i]);
            tab.put("type", i + 1);
            tabs.add(tab);
        }
        return Reply.ok(tabs);
    }

    /** GET v2/shop/panel_list (city_id, type of panel_tabs, offset, limit): the city's shops in the tab's order {shops}. */
    static Reply panelList(Request r) {
        List<JSONObject> shops = Lists.shopSummaries(r, Lists.inCity(r, "shops"));
        switch (r.intParam("type", 1)) {
            case 1:
                if (Lists.hasPosition(r)) shops.sort((a, b) -> Double.compare(a.getDoubleValue("distance"), b.getDoubleValue("distance")));
                break;
            case 2:
                shops.sort((a, b) -> b.getIntValue("res_cnt") - a.getIntValue("res_cnt"));
                break;
            case 3:
                shops.sort((a, b) -> Double.compare(b.getDoubleValue("score"), a.getDoubleValue("score")));
                break;
            default:
                shops.sort((a, b) -> Double.compare(a.getDoubleValue("discount"), b.getDoubleValue("discount")));
        }
        return Reply.ok(Lists.page(r, shops, "shops"));
    }
}
