/*
 * Holds the data for one shop as shown in a listing: identity, category and area ids, address and
 * coordinates, scores, reservation and payment flags, and attached privilege lists. It has no
 * logic. Each getter returns its field and each setter stores the value it is given, so lists are
 * shared with the caller rather than copied. Unset numbers read as 0, and unset strings and lists
 * read as null. Several values that ShopDetail keeps as numbers are text here: distance,
 * per_capita, the coordinates, buss_id and reserve_cnt.
 */
package com.velvoza.dalu.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A Shop can be written out whole by Java serialization, and its Privilege, Integer, Long and
 * String lists are written with it. Writing fails with NotSerializableException if a Privilege or
 * the list class is not Serializable. No serialVersionUID is declared, so the runtime computes one
 * from the class shape. After fields change, older serialized data throws InvalidClassException on
 * read.
 */
public class Shop implements Serializable {

    /**
     * Reads 0 when never set, so 0 cannot tell a missing shop apart from id 0.
     */
    private int shop_id;
    private String shop_name;
    private String logo;
    private int status;
    private String banner;// 券图片
    private String cate_name;// 分类名称
    private String per_capita; // 人均
    private float discount;
    private long left_time;
    /** 是否支持码上点 */
    private int is_sign;

    private int city_id;// 城市ID
    private int district_id;// 区县ID
    private int bizarea_id;// 商圈ID
    /**
     * This is the only boolean flag here. The other yes/no fields (is_sign, is_star, is_privilege,
     * set_supbuy and so on) are ints, so they read 0 when unset and callers compare them against
     * numbers.
     */
    private boolean is_full;

    /**
     * Kept as text, while ShopDetail holds distance as a float. distance_text beside it is also a
     * String, so both forms come through unparsed.
     */
    private String distance; // 距离
    private String distance_text;
    /**
     * The two category levels are stored side by side, with no check that cat_id belongs under
     * pcat_id.
     */
    private int pcat_id;// 大的分类ID
    private int cat_id;// 小的分类ID
    private String cat_name;// 小的分类名称
    /**
     * This field is public and is also wrapped by getPrivilege_groups and setPrivilege_groups.
     * Code can replace or change the list directly, and the accessors see that same reference.
     */
    public List<Privilege> privilege_groups;//组合特权：是否满足预约
    /**
     * Also public. It is the same list whether read through the field or through getPrivileges,
     * and it stays null until set.
     */
    public List<Privilege> privileges;

    private String bizarea_name; // 商圈名称
    private String area_addr;// 地址
    /**
     * Longitude and latitude are text here. Map math must parse them first, and Double.parseDouble
     * throws on null or non-numeric text, unlike ShopDetail, which holds them as doubles.
     */
    private String area_lng;// 地址地标经纬度
    private String area_lat;
    private String buss_id;// 腾讯id

    /**
     * Held as a String even though it is a count of people. ShopDetail holds the same value as an
     * int.
     */
    private String reserve_cnt;// 最大可预约人数
    /**
     * Public, and returned as-is by getSet_res_time. Each inner list is one entry of strings, and
     * nothing here checks how many strings an entry has.
     */
    public List<List<String>> set_res_time;// 可预约时间段
    /**
     * Only the int is stored. No check limits it to the values 0, 1 and 2, so any other value
     * passes straight through to callers.
     */
    private int pay_method_type;// 支付类型，0不支持，1支持(下单即支付)，2已货到付款(选择后支付)
    private float score;// 总体评分
    private float score_desc; // 描述评分
    private float score_serv; // 服务评分
    private float score_env;// 环境评分
    /**
     * An int here but a float in ShopDetail. Copying from ShopDetail into Shop needs an explicit
     * cast, which drops any fraction.
     */
    private int score_cnt;// 评分人数

    private int set_supbuy;// 是否支持超级买单
    private int set_resfull;// 是否支持预填单
    private int set_supres;// 是否支持超级预约
    /**
     * Start and end are separate longs, and nothing here checks that start comes before end.
     */
    private long set_supres_start;// 超级预约时间：开始时间
    private long set_supres_end;// 超级预约时间：结束时间
    private float set_res_amount;// 超级预约：所需金额
    /**
     * Boxed Longs, so an element can be null, and unboxing a null element throws
     * NullPointerException.
     */
    private List<Long> set_res_fulldate;// 可预约日期
    private int pledge_flag;// 是否需要预约押金：0否，1是
    /**
     * A list of ids, read and written as a whole through getPrivilege_id and setPrivilege_id. It
     * is null until set.
     */
    private List<Integer> privilege_id;// 特权ID
    private int is_star;// 是否收藏:0否，1是
    private int is_privilege;

    private String label;

    private String res_envs;

    private String url;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

    public String getLogo() {
        return logo;
    }

    public long getLeft_time() {
        return left_time;
    }

    public void setLeft_time(long left_time) {
        this.left_time = left_time;
    }

    public String getUrl() {
        return url;
    }


    public void setUrl(String url) {
        this.url = url;
    }
    public String getRes_envs() {
        return res_envs;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The amount is a float, so a value such as 0.1 is not held exactly. Round or format it before
     * showing or comparing it.
     */
    public float getSet_res_amount() {
        return set_res_amount;
    }

    public void setSet_res_amount(float set_res_amount) {
        this.set_res_amount = set_res_amount;
    }

    public void setRes_envs(String res_envs) {
        this.res_envs = res_envs;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getPer_capita() {
        return per_capita;
    }

    public void setPer_capita(String per_capita) {
        this.per_capita = per_capita;
    }

    public int getPcat_id() {
        return pcat_id;
    }

    public void setPcat_id(int pcat_id) {
        this.pcat_id = pcat_id;
    }

    public int getCat_id() {
        return cat_id;
    }

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public int getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(int district_id) {
        this.district_id = district_id;
    }

    public int getBizarea_id() {
        return bizarea_id;
    }

    public void setBizarea_id(int bizarea_id) {
        this.bizarea_id = bizarea_id;
    }

    public String getBizarea_name() {
        return bizarea_name;
    }

    public void setBizarea_name(String bizarea_name) {
        this.bizarea_name = bizarea_name;
    }

    public String getArea_addr() {
        return area_addr;
    }

    public void setArea_addr(String area_addr) {
        this.area_addr = area_addr;
    }

    public String getArea_lng() {
        return area_lng;
    }

    public void setArea_lng(String area_lng) {
        this.area_lng = area_lng;
    }

    public String getArea_lat() {
        return area_lat;
    }

    public void setArea_lat(String area_lat) {
        this.area_lat = area_lat;
    }

    public String getBuss_id() {
        return buss_id;
    }

    public void setBuss_id(String buss_id) {
        this.buss_id = buss_id;
    }

    public String getReserve_cnt() {
        return reserve_cnt;
    }

    public void setReserve_cnt(String reserve_cnt) {
        this.reserve_cnt = reserve_cnt;
    }

    public List<List<String>> getSet_res_time() {
        return set_res_time;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this Shop.
     */
    public void setSet_res_time(List<List<String>> set_res_time) {
        this.set_res_time = set_res_time;
    }

    public int getPay_method_type() {
        return pay_method_type;
    }

    public void setPay_method_type(int pay_method_type) {
        this.pay_method_type = pay_method_type;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getScore_desc() {
        return score_desc;
    }

    public void setScore_desc(float score_desc) {
        this.score_desc = score_desc;
    }

    public float getScore_serv() {
        return score_serv;
    }

    public void setScore_serv(float score_serv) {
        this.score_serv = score_serv;
    }

    public float getScore_env() {
        return score_env;
    }

    public void setScore_env(float score_env) {
        this.score_env = score_env;
    }

    public int getScore_cnt() {
        return score_cnt;
    }

    public void setScore_cnt(int score_cnt) {
        this.score_cnt = score_cnt;
    }

    public int getSet_supbuy() {
        return set_supbuy;
    }

    public void setSet_supbuy(int set_supbuy) {
        this.set_supbuy = set_supbuy;
    }

    public int getSet_resfull() {
        return set_resfull;
    }

    public void setSet_resfull(int set_resfull) {
        this.set_resfull = set_resfull;
    }

    public int getSet_supres() {
        return set_supres;
    }

    public void setSet_supres(int set_supres) {
        this.set_supres = set_supres;
    }

    public long getSet_supres_start() {
        return set_supres_start;
    }

    public void setSet_supres_start(long set_supres_start) {
        this.set_supres_start = set_supres_start;
    }

    public long getSet_supres_end() {
        return set_supres_end;
    }

    public void setSet_supres_end(long set_supres_end) {
        this.set_supres_end = set_supres_end;
    }

    public int getPledge_flag() {
        return pledge_flag;
    }

    public void setPledge_flag(int pledge_flag) {
        this.pledge_flag = pledge_flag;
    }

    public List<Integer> getPrivilege_id() {
        return privilege_id;
    }

    public void setPrivilege_id(List<Integer> privilege_id) {
        this.privilege_id = privilege_id;
    }

    public List<Long> getSet_res_fulldate() {
        return set_res_fulldate;
    }

    public void setSet_res_fulldate(List<Long> set_res_fulldate) {
        this.set_res_fulldate = set_res_fulldate;
    }

    public float getDiscount() {
        return discount;
    }

    public void setDiscount(float discount) {
        this.discount = discount;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getDistance_text() {
        return distance_text;
    }

    public void setDistance_text(String distance_text) {
        this.distance_text = distance_text;
    }

    public int getIs_star() {
        return is_star;
    }

    public void setIs_star(int is_star) {
        this.is_star = is_star;
    }

    public int getIs_privilege() {
        return is_privilege;
    }

    public void setIs_privilege(int is_privilege) {
        this.is_privilege = is_privilege;
    }

    public List<Privilege> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(List<Privilege> privileges) {
        this.privileges = privileges;
    }

    public int getIs_sign() {
        return is_sign;
    }

    public void setIs_sign(int is_sign) {
        this.is_sign = is_sign;
    }

    /**
     * The getter is named exactly after the field, with no get or is prefix, so callers must use
     * this name. The matching setter is setIs_full.
     */
    public boolean is_full() {
        return is_full;
    }

    public void setIs_full(boolean is_full) {
        this.is_full = is_full;
    }

    /**
     * Returns the live list, the same one reachable through the public field, so changes made
     * through either route are seen by both.
     */
    public List<Privilege> getPrivilege_groups() {
        return privilege_groups;
    }

    public void setPrivilege_groups(List<Privilege> privilege_groups) {
        this.privilege_groups = privilege_groups;
    }
}
