package server;

import com.alibaba.fastjson.JSONObject;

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
