package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * The signed-in user's customers (v2/user/friend...), the older API's status envelope: each kept with its
 * owner's user_id, the name's pinyin worked out here from the name.
 */
class CustomerApi {

    /** GET v2/user/friends: all the user's customers {list}, in the order added (the app sorts and searches them). */
    static Reply list(Request r) {
        JSONObject user = r.requireUser();
        JSONArray list = new JSONArray();
        for (Object o : r.store.list("friends")) {
            JSONObject c = (JSONObject) o;
            if (c.getIntValue("user_id") == user.getIntValue("user_id")) list.add(c);
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        return Reply.ok(data);
    }

    /** GET v2/user/friend/{uf_id}: one of the user's customers. */
    static Reply detail(Request r) {
        return Reply.ok(mine(r, r.tail.get(0)));
    }

    /** PUT v2/user/friend/{uf_id} (name, company_name, tags "-"-separated, phones, remark): saves the customer. */
    static Reply edit(Request r) {
        JSONObject c = mine(r, r.tail.get(0));
        String name = r.required("name", "请输入客户姓名");
        c.put("name", name);
        c.put("name_pinyin", pinyin(name));
        c.put("company_name", r.param("company_name"));
        c.put("tags", r.param("tags"));
        c.put("phones", r.param("phones"));
        c.put("remark", r.param("remark"));
        return Reply.ok(c, "保存成功");
    }

    /** DELETE v2/user/friend (uf_ids comma-separated): removes those of the user's customers. */
    static Reply delete(Request r) {
        JSONObject user = r.requireUser();
        List<String> ids = Arrays.asList(r.required("uf_ids", "请选择您要删除的客户").split(","));
        r.store.list("friends").removeIf(o -> ((JSONObject) o).getIntValue("user_id") == user.getIntValue("user_id")
                && ids.contains(((JSONObject) o).getString("uf_id")));
        return Reply.ok(null, "删除成功");
    }

    /** The signed-in user's customer with this uf_id; another's or none is answered 404. */
    private static JSONObject mine(Request r, String ufId) {
        JSONObject user = r.requireUser();
        JSONObject c = r.store.find("friends", "uf_id", ufId);
        if (c == null || c.getIntValue("user_id") != user.getIntValue("user_id")) {
            throw new Reply.Failure(404, "客户不存在");
        }
        return c;
    }

    /** POST v2/user/friend (name, phones comma-separated): adds one customer {uf_id}. */
    static Reply add(Request r) {
        JSONObject user = r.requireUser();
        String name = r.required("name", "请输入客户姓名");
        JSONObject c = new JSONObject(true);
        c.put("uf_id", r.store.nextId("friends", "uf_id"));
        c.put("user_id", user.getIntValue("user_id"));
        c.put("name", name);
        c.put("name_pinyin", pinyin(name));
        c.put("is_user", 0);
        for (String phone : r.param("phones").split(",")) {
            if (!phone.isEmpty() && r.store.find("users", "phone", phone) != null) c.put("is_user", 1);
        }
        c.put("company_name", "");
        c.put("tags", "");
        c.put("phones", r.param("phones"));
        c.put("remark", "");
        c.put("headimgurl", "");
        r.store.list("friends").add(c);
        JSONObject data = new JSONObject(true);
        data.put("uf_id", c.getIntValue("uf_id"));
        return Reply.ok(data, "添加成功");
    }

    /** The name in lower-case toneless pinyin, other characters kept as they are ("张三" gives "zhangsan"). */
    static String pinyin(String name) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder out = new StringBuilder();
        for (char ch : name.toCharArray()) {
            try {
                String[] p = PinyinHelper.toHanyuPinyinStringArray(ch, format);
                out.append(p != null && p.length > 0 ? p[0] : String.valueOf(ch));
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                out.append(ch);
            }
        }
        return out.toString();
    }
}
