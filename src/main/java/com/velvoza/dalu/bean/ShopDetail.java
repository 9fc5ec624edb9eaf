/*
 * Holds the full detail of one shop: the listing fields also found in Shop, plus contact number,
 * opening hours, menus, environment photos, supplies, labels, rates, feature content and share
 * text. Like Shop it has no logic. Getters return fields, and setters store the given values and
 * list references without copying. Unlike Shop it is not Serializable. It keeps per_capita,
 * distance and the coordinates as numbers, buss_id and reserve_cnt as ints, and score_cnt as a
 * float. ShopDetailSC carries one instance in its shop field.
 */
package com.velvoza.dalu.bean;

import java.util.List;

/**
 * Not Serializable. Placing an instance inside an object that is written by Java serialization
 * makes the write throw NotSerializableException.
 */
public class ShopDetail {

    private int shop_id;
    private String shop_name;
    private String logo;
    private String banner;
    /**
     * A float here while Shop holds per_capita as a String, so moving values between the two needs
     * parsing or formatting. For example, String.valueOf(45f) yields "45.0", not "45".
     */
    private float per_capita; // 人均费用
    private int pcat_id;
    private int cat_id;
    private String cat_name;
    private int city_id;
    private int district_id;
    private int bizarea_id;
    private String bizarea_name;
    private int is_sign;
    private String area_addr;
    /**
     * The coordinates are doubles and default to 0.0 when unset. Since 0.0 is a real position, a
     * zero alone cannot mark a missing value.
     */
    private double area_lng;
    private double area_lat;
    private String contact_num; // 联系方式

    private String address_map_static;
    /**
     * An int here but a String in Shop. Converting Shop's text needs Integer.parseInt, which
     * throws NumberFormatException on non-digits.
     */
    private int buss_id;
    /**
     * Reads 0 when never set.
     */
    private int reserve_cnt;
    private float score;
    private float score_desc; // 描述评分
    private float score_serv; // 服务评分
    private float score_env; // 环境评分
    /**
     * A count held as a float. Shop's int count converts to it implicitly, but going the other way
     * needs a cast that drops any fraction, so 12.7f becomes 12.
     */
    private float score_cnt; // 评分人数

    private int set_supbuy; // 是否支持超级买单
    private int set_resfull; // 是否支持预填单
    private int set_supres; // 是否支持超级预约
    /**
     * Start and end are longs. The end value can be set through either of the two set_supres_end
     * setters below.
     */
    private long set_supres_start; // 超级预约开始时间
    private long set_supres_end; // 超级预约结束时间
    private int pledge_flag;

    /**
     * The numeric distance. distance_text is its separate text form, and nothing here keeps the
     * two in step.
     */
    private float distance;
    private String distance_text;

    private int branch_cnt;
    private int is_star;
    private int is_privilege;

    /**
     * These lists stay null until set. The getters hand back the same list objects, so callers
     * must null-check them, and any change made through a returned list is seen here.
     */
    private List<ShopDetailPrivilege> privileges;
    private List<MenuData> menus;
    private List<String> env_photos;
    private String fulltxt;
    private List<Supply> supplies;
    private List<Label> labels;
    private List<OpeningTime> hours;
    private List<Comment> rates;
    /**
     * All images are held in one string. Nothing here splits it, so callers split on commas
     * themselves and must handle null.
     */
    private String feature_image;// 配图：【用逗号分隔】
    private String feature_text;// 文本
    /**
     * The four share fields are independent strings. None of them is derived here from shop_name,
     * logo or any other field.
     */
    private String share_title;
    private String share_logo;
    private String share_link;
    private String share_summary;// 摘要

    public int getShop_id() {
        return shop_id;
    }

    public List<OpeningTime> getHours() {
        return hours;
    }

    public void setHours(List<OpeningTime> hours) {
        this.hours = hours;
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

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String banner) {
        this.banner = banner;
    }

    public float getPer_capita() {
        return per_capita;
    }

    public void setPer_capita(float per_capita) {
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

    public String getCat_name() {
        return cat_name;
    }

    public void setCat_name(String cat_name) {
        this.cat_name = cat_name;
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

    public double getArea_lng() {
        return area_lng;
    }

    public void setArea_lng(double area_lng) {
        this.area_lng = area_lng;
    }

    public double getArea_lat() {
        return area_lat;
    }

    public void setArea_lat(double area_lat) {
        this.area_lat = area_lat;
    }

    public int getBuss_id() {
        return buss_id;
    }

    public void setBuss_id(int buss_id) {
        this.buss_id = buss_id;
    }

    public int getReserve_cnt() {
        return reserve_cnt;
    }

    public void setReserve_cnt(int reserve_cnt) {
        this.reserve_cnt = reserve_cnt;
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

    public float getScore_cnt() {
        return score_cnt;
    }

    public void setScore_cnt(float score_cnt) {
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

    /**
     * A second setter for the same long field. An int argument selects this overload, because an
     * exact match is preferred over widening. The value widens to long without loss, so 123456 is
     * stored as 123456L. A long argument such as 5L goes to the long overload above.
     */
    public void setSet_supres_end(int set_supres_end) {
        this.set_supres_end = set_supres_end;
    }

    public int getPledge_flag() {
        return pledge_flag;
    }

    public void setPledge_flag(int pledge_flag) {
        this.pledge_flag = pledge_flag;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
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

    public int getBranch_cnt() {
        return branch_cnt;
    }

    public void setBranch_cnt(int branch_cnt) {
        this.branch_cnt = branch_cnt;
    }

    public int getIs_sign() {
        return is_sign;
    }

    public void setIs_sign(int is_sign) {
        this.is_sign = is_sign;
    }

    public String getAddress_map_static() {
        return address_map_static;
    }

    public void setAddress_map_static(String address_map_static) {
        this.address_map_static = address_map_static;
    }

    public int getIs_privilege() {
        return is_privilege;
    }

    public void setIs_privilege(int is_privilege) {
        this.is_privilege = is_privilege;
    }

    public String getContact_num() {
        return contact_num;
    }

    public void setContact_num(String contact_num) {
        this.contact_num = contact_num;
    }

    /**
     * Holds ShopDetailPrivilege items, a different element type from Shop's Privilege lists, so
     * the two lists cannot be assigned to each other.
     */
    public List<ShopDetailPrivilege> getPrivileges() {
        return privileges;
    }

    public void setPrivileges(List<ShopDetailPrivilege> privileges) {
        this.privileges = privileges;
    }

    public String getFulltxt() {
        return fulltxt;
    }

    public void setFulltxt(String fulltxt) {
        this.fulltxt = fulltxt;
    }

    public List<MenuData> getMenus() {
        return menus;
    }

    public void setMenus(List<MenuData> menus) {
        this.menus = menus;
    }

    public List<String> getEnv_photos() {
        return env_photos;
    }

    public void setEnv_photos(List<String> env_photos) {
        this.env_photos = env_photos;
    }

    public List<Supply> getSupplies() {
        return supplies;
    }

    public void setSupplies(List<Supply> supplies) {
        this.supplies = supplies;
    }

    public List<Label> getLabels() {
        return labels;
    }

    public void setLabels(List<Label> labels) {
        this.labels = labels;
    }

    public List<Comment> getRates() {
        return rates;
    }

    public void setRates(List<Comment> rates) {
        this.rates = rates;
    }

    public String getFeature_image() {
        return feature_image;
    }

    public void setFeature_image(String feature_image) {
        this.feature_image = feature_image;
    }

    public String getFeature_text() {
        return feature_text;
    }

    public void setFeature_text(String feature_text) {
        this.feature_text = feature_text;
    }

    public String getShare_title() {
        return share_title;
    }

    public void setShare_title(String share_title) {
        this.share_title = share_title;
    }

    public String getShare_logo() {
        return share_logo;
    }

    public void setShare_logo(String share_logo) {
        this.share_logo = share_logo;
    }

    public String getShare_link() {
        return share_link;
    }

    public void setShare_link(String share_link) {
        this.share_link = share_link;
    }

    public String getShare_summary() {
        return share_summary;
    }

    public void setShare_summary(String share_summary) {
        this.share_summary = share_summary;
    }
}
