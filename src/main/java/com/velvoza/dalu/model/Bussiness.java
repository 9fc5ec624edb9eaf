/*
 * Models a merchant shop as one broad record that several kinds of response fill: shop detail,
 * shop lists, company certification data and distribution figures. Each static parser hands a
 * response string to fastjson, which creates a Bussiness per object and fills it through the
 * setters, so each setter name must match its server key. parseDetail reads the object under
 * "shop", and cainixihuanList and getbussinessList read arrays under "shops" and "list". The other
 * three list parsers expect the whole string to be the array. Each parser catches every exception
 * and returns an empty object or an empty list instead.
 */
package com.velvoza.dalu.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 商户entity
 */
public class Bussiness implements Serializable 
{
	/**
	 * Certification and deposit fields, all text defaulting to empty. A response fills only the
	 * keys it carries, so fields it lacks keep these defaults.
	 */
	private String auth_status = "";
	private String deposit_status = "";
	private String deposit_level = "";
	private String addr_detail = "";
	/**
	 * Nested object with no default, so it is null unless the response carries it; check it before
	 * dereferencing.
	 */
	private Introduction introduction;
	/**
	 * Rebate ratios are kept as text, so a range such as min "5" and max "10" must be parsed
	 * before comparing. Compared as strings, "10" would sort before "5".
	 */
	private String rebate_ratio_min = "";
	private String rebate_ratio_max = "";
	private String total_rebate = "";
	private String rebate_identify = "";
	private String identify_rebate_desc = "";
	private String dispute_guide_desc = "";
	/**
	 * Company certification details, all text; the dates are held as strings exactly as the server
	 * sends them.
	 */
	private String company_identify = "";
	private String company_identify_date = "";
	private String identify_company_desc = "";
	private String company_name = "";
	private String company_type = "";
	private String company_license = "";
	private String company_found_date = "";
	private String company_expire_date = "";
	private String company_scope = "";

	public String getAuth_status() {
		return auth_status;
	}

	public void setAuth_status(String auth_status) {
		this.auth_status = auth_status;
	}

	public String getDeposit_status() {
		return deposit_status;
	}

	public void setDeposit_status(String deposit_status) {
		this.deposit_status = deposit_status;
	}

	public String getDeposit_level() {
		return deposit_level;
	}

	public void setDeposit_level(String deposit_level) {
		this.deposit_level = deposit_level;
	}

	public String getAddr_detail() {
		return addr_detail;
	}

	public void setAddr_detail(String addr_detail) {
		this.addr_detail = addr_detail;
	}

	public Introduction getIntroduction() {
		return introduction;
	}

	public void setIntroduction(Introduction introduction) {
		this.introduction = introduction;
	}

	public String getRebate_ratio_min() {
		return rebate_ratio_min;
	}

	public void setRebate_ratio_min(String rebate_ratio_min) {
		this.rebate_ratio_min = rebate_ratio_min;
	}

	public String getRebate_ratio_max() {
		return rebate_ratio_max;
	}

	public void setRebate_ratio_max(String rebate_ratio_max) {
		this.rebate_ratio_max = rebate_ratio_max;
	}

	public String getTotal_rebate() {
		return total_rebate;
	}

	public void setTotal_rebate(String total_rebate) {
		this.total_rebate = total_rebate;
	}

	public String getRebate_identify() {
		return rebate_identify;
	}

	public void setRebate_identify(String rebate_identify) {
		this.rebate_identify = rebate_identify;
	}

	public String getIdentify_rebate_desc() {
		return identify_rebate_desc;
	}

	public void setIdentify_rebate_desc(String identify_rebate_desc) {
		this.identify_rebate_desc = identify_rebate_desc;
	}

	public String getDispute_guide_desc() {
		return dispute_guide_desc;
	}

	public void setDispute_guide_desc(String dispute_guide_desc) {
		this.dispute_guide_desc = dispute_guide_desc;
	}

	public String getCompany_identify() {
		return company_identify;
	}

	public void setCompany_identify(String company_identify) {
		this.company_identify = company_identify;
	}

	public String getCompany_identify_date() {
		return company_identify_date;
	}

	public void setCompany_identify_date(String company_identify_date) {
		this.company_identify_date = company_identify_date;
	}

	public String getIdentify_company_desc() {
		return identify_company_desc;
	}

	public void setIdentify_company_desc(String identify_company_desc) {
		this.identify_company_desc = identify_company_desc;
	}

	public String getCompany_name() {
		return company_name;
	}

	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getCompany_type() {
		return company_type;
	}

	public void setCompany_type(String company_type) {
		this.company_type = company_type;
	}

	public String getCompany_license() {
		return company_license;
	}

	public void setCompany_license(String company_license) {
		this.company_license = company_license;
	}

	public String getCompany_found_date() {
		return company_found_date;
	}

	public void setCompany_found_date(String company_found_date) {
		this.company_found_date = company_found_date;
	}

	public String getCompany_expire_date() {
		return company_expire_date;
	}

	public void setCompany_expire_date(String company_expire_date) {
		this.company_expire_date = company_expire_date;
	}

	public String getCompany_scope() {
		return company_scope;
	}

	public void setCompany_scope(String company_scope) {
		this.company_scope = company_scope;
	}

	/**
	 * Fixed serial version, so serialized instances stay readable after compatible field changes.
	 */
	private static final	long serialVersionUID = 1L;
	private	String			shop_id = "";//商户ID
	private String 			shop_name = "";//商户名称
	private String 			pcat_id = "";//商户父类型
	private String 			cat_id = "";//商户类型
	private String 			cat_name = "";//商户类型名称
	private String 			city_id = "";//商户城市ID
	private String 			district_id = "";//商户县ID
	private String 			bizarea_id = "";//商圈ID
	private String 			bizarea_name = "";//商圈名称
	private String 			area_addr = "";//商圈地址
	/**
	 * Coordinates arrive as text with no default, so they are null when absent and must be parsed
	 * to numbers before numeric use.
	 */
	private String 			area_lat;//商圈经纬度
	private String 			area_lng;//商圈经纬度
	/**
	 * Scores are floats defaulting to 0, so a missing score shows as 0.0 rather than as empty.
	 */
	private float			score;//商圈评分
	private float			score_desc;
	private float			score_serv;
	/**
	 * A second shop identifier alongside shop_id; each is filled independently from its own key,
	 * and both default to empty.
	 */
	private String 			buss_id = "";//商户ID
	private String 			reserve_cnt = "";//预定次数
	private float 			score_env;//环境评分
	/**
	 * Count of scores held as text, unlike the float scores themselves.
	 */
	private String 			score_cnt = "";
	/**
	 * The distance value and its unit arrive separately, so showing "1.2" with "km" needs both
	 * fields.
	 */
	private String 			distance = "";//距离数
	private String 			distance_text = "";//距离单位
	private	String			per_capita = "";//人均消费
	/**
	 * An int defaulting to 0, so a shop with no branches looks the same as a response that lacks
	 * the key.
	 */
	private int 			branch_cnt = 0;//下一级分局的数量
	/**
	 * Banner and logo have no default and stay null when absent, unlike the empty-string fields
	 * around them.
	 */
	private	String			banner;//banner图
	private String logo;//logo图
	private	int				is_star = 0;//是否喜欢
	private	int 			status = 0;//商家状态：0 关闭停止接单    1 正常营业
	private	String			share_url = "";//分享URL
	private String			contact_num;//联系电话
	private String fulltxt;//商家介绍
	/**
	 * The collection fields start as empty lists, so a response without menus, supplies, labels,
	 * rates or privileges still iterates without a null check, unless a setter is handed null.
	 */
	private ArrayList<Menu> menus = new ArrayList<Menu>();//菜单
	/**
	 * Held as raw JSON array text, not as a list, so callers must parse it to get the image URLs.
	 * An unset value is "", which is not valid JSON text.
	 */
	private String			env_photos = "";//环境描述的图片，构成为["http://fu.jpg", "http://baoxi.jpg", "http://xiu.jpg", "http://su.jpg"]
	private ArrayList<Supplly> supplies = new ArrayList<Supplly>();
	private ArrayList<TagLables> labels = new ArrayList<TagLables>();
	private ArrayList<Comment> rates = new ArrayList<Comment>();
	private ArrayList<Privilege> privileges = new ArrayList<Privilege>();
	/**
	 * This flag is kept as the String "0" or "1", while the similar flags below are ints, so
	 * compare it with equals rather than ==.
	 */
	private String			set_supbuy = "0";//接受限时抢购 0 不接受   1 接受
	private	String			res_envs = "";//布局数据 格式:["http://fu.jpg", "http://baoxi.jpg", "http://xiu.jpg", "http://su.jpg"]
	private	int				is_privilege = 0;//是否有特权 1 有  0 无
	private	int				pledge_flag = 0;//是否为预约金模式 0 模式1, 1 模式二
	private int				set_resfull = 0;//是否开启预定超额排队
	/**
	 * Compared against 0 to decide whether a deposit is owed; a server value of 0.00 parses to
	 * exactly 0 as a double.
	 */
	private	double			set_res_amount = 0.00;//付定金,如果为0，则不需要付定金
	public double getSet_res_amount() {
		return set_res_amount;
	}
	public void setSet_res_amount(double set_res_amount) {
		this.set_res_amount = set_res_amount;
	}
	public int getPledge_flag() {
		return pledge_flag;
	}
	public void setPledge_flag(int pledge_flag) {
		this.pledge_flag = pledge_flag;
	}
	public int getSet_resfull() {
		return set_resfull;
	}
	public void setSet_resfull(int set_resfull) {
		this.set_resfull = set_resfull;
	}
	private	int				set_supres = 0;//是否支持预定
	public int getSet_supres() {
		return set_supres;
	}
	public void setSet_supres(int set_supres) {
		this.set_supres = set_supres;
	}
	public int getIs_privilege() {
		return is_privilege;
	}
	public void setIs_privilege(int is_privilege) {
		this.is_privilege = is_privilege;
	}
	public String getRes_envs() {
		return res_envs;
	}
	public void setRes_envs(String res_envs) {
		this.res_envs = res_envs;
	}
	public String getSet_supbuy() {
		return set_supbuy;
	}
	public void setSet_supbuy(String set_supbuy) {
		this.set_supbuy = set_supbuy;
	}
	/**
	 * Party-size bounds for reservations. Both default to 0, so a shop whose response lacks them
	 * has a range of 0 to 0.
	 */
	private int 			set_supres_start = 0;//预定最少与几人之前预定
	public int getSet_supres_start() {
		return set_supres_start;
	}
	public void setSet_supres_start(int set_supres_start) {
		this.set_supres_start = set_supres_start;
	}
	private int				set_supres_end = 0;//最多允许预定人数
	public int getSet_supres_end() {
		return set_supres_end;
	}
	public void setSet_supres_end(int set_supres_end) {
		this.set_supres_end = set_supres_end;
	}
	public ArrayList<TagLables> getLabels() {
		return labels;
	}
	public void setLabels(ArrayList<TagLables> labels) {
		this.labels = labels;
	}
	public ArrayList<Comment> getRates() {
		return rates;
	}
	public void setRates(ArrayList<Comment> rates) {
		this.rates = rates;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getContact_num() {
		return contact_num;
	}
	public void setContact_num(String contact_num) {
		this.contact_num = contact_num;
	}
	public int getIs_star() {
		return is_star;
	}
	public void setIs_star(int is_star) {
		this.is_star = is_star;
	}
	public String getFulltxt() {
		return fulltxt;
	}
	public void setFulltxt(String fulltxt) {
		this.fulltxt = fulltxt;
	}

	public ArrayList<Menu> getMenus() {
		return menus;
	}
	public void setMenus(ArrayList<Menu> menus) {
		this.menus = menus;
	}
	public String getEnv_photos() {
		return env_photos;
	}
	public void setEnv_photos(String env_photos) {
		this.env_photos = env_photos;
	}
	public ArrayList<Supplly> getSupplies() {
		return supplies;
	}
	public void setSupplies(ArrayList<Supplly> supplies) {
		this.supplies = supplies;
	}
	public ArrayList<Privilege> getPrivileges() {
		return privileges;
	}
	public void setPrivileges(ArrayList<Privilege> privileges) {
		this.privileges = privileges;
	}
	/**
	 * Static accessor for the serial constant; calling it has no effect on serialization.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getShare_url() {
		return share_url;
	}
	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}
	public int getBranch_cnt() {
		return branch_cnt;
	}
	public void setBranch_cnt(int branch_cnt) {
		this.branch_cnt = branch_cnt;
	}
	public String getBanner() {
		return banner;
	}
	public void setBanner(String banner) {
		this.banner = banner;
	}
	public String getLogo() {
		return logo;
	}
	public void setLogo(String logo) {
		this.logo = logo;
	}
	public String getPer_capita() {
		return per_capita;
	}
	public void setPer_capita(String per_capita) {
		this.per_capita = per_capita;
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
	public String getShop_id() {
		return shop_id;
	}
	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}
	public String getShop_name() {
		return shop_name;
	}
	public void setShop_name(String shop_name) {
		this.shop_name = shop_name;
	}
	public String getPcat_id() {
		return pcat_id;
	}
	public void setPcat_id(String pcat_id) {
		this.pcat_id = pcat_id;
	}
	public String getCat_id() {
		return cat_id;
	}
	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}
	public String getCat_name() {
		return cat_name;
	}
	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
	public String getCity_id() {
		return city_id;
	}
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	public String getDistrict_id() {
		return district_id;
	}
	public void setDistrict_id(String district_id) {
		this.district_id = district_id;
	}
	public String getBizarea_id() {
		return bizarea_id;
	}
	public void setBizarea_id(String bizarea_id) {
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
	public float getScore_env() {
		return score_env;
	}
	public void setScore_env(float score_env) {
		this.score_env = score_env;
	}
	public String getScore_cnt() {
		return score_cnt;
	}
	public void setScore_cnt(String score_cnt) {
		this.score_cnt = score_cnt;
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

	
	/*
	 * 	解析商户详情（"shop"字段）
	 */
	public static Bussiness parseDetail(String info) throws NetRequestException 
	{
		// Default result in case parsing throws; the catch below also replaces it with a fresh
		// instance.
		Bussiness bus = new Bussiness();
		try { 
			JSONObject jsonObject = JSONObject.parseObject(info); 
			String jsonbus = jsonObject.getString("shop"); 
			// fastjson builds a new Bussiness from the "shop" text, discarding the default created
			// above.
			bus = JSON.parseObject(jsonbus, Bussiness.class); 
		}
		catch (Exception e) 
		{
			// Any exception, such as one from unparsable text, yields an empty Bussiness whose
			// strings are "" and whose numbers are 0. Callers therefore get no exception despite
			// the throws clause.
			bus = new Bussiness(); 
			e.printStackTrace(); 
		}
		return bus;
	}	

	/**
	 * Parses info as a bare JSON array: [{"shop_id":"1"}] gives one Bussiness with shop_id "1".
	 * Text wrapped in an object fails and gives an empty list.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Bussiness> meiriyouxuanList(String info) throws NetRequestException, JSONException
	{
		ArrayList<Bussiness> bbs = new ArrayList<Bussiness>(); 
		try {  
			 // The cast relies on fastjson returning an ArrayList; a ClassCastException would land
			 // in the catch and give an empty list.
			 bbs = (ArrayList<Bussiness>) JSON.parseArray(info, Bussiness.class);  
		}
		catch (Exception e)
		{ 
			bbs = new ArrayList<Bussiness>(); 
			e.printStackTrace();
		}

		return bbs;
	}
	
	
	/**
	 * Same body as meiriyouxuanList, so info must itself be a JSON array.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Bussiness> gengduoyongjinList(String info) throws NetRequestException, JSONException
	{
		ArrayList<Bussiness> busss = new ArrayList<Bussiness>(); 
		try {  
			busss = (ArrayList<Bussiness>) JSON.parseArray(info, Bussiness.class);  
		}
		catch (Exception e)
		{ 
			busss = new ArrayList<Bussiness>(); 
			e.printStackTrace();
		}

		return busss;
	}
	
	/**
	 * Also parses a bare array; unlike cainixihuanList, it does not look under any key.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Bussiness> pingzhituijianList(String info) throws NetRequestException, JSONException
	{
		ArrayList<Bussiness> busss = new ArrayList<Bussiness>(); 
		try { 
			busss = (ArrayList<Bussiness>) JSON.parseArray(info, Bussiness.class);
		}
		catch (Exception e)
		{ 
			busss = new ArrayList<Bussiness>(); 
			e.printStackTrace();
		}
		return busss;
	}

	/**
	 * Reads the array under the "shops" key of an object, so a bare array here throws and yields
	 * an empty list.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Bussiness> cainixihuanList(String info) throws NetRequestException, JSONException
	{
		ArrayList<Bussiness> busss = new ArrayList<Bussiness>(); 
		try { 
			JSONObject jsonObject = JSONObject.parseObject(info);
			String jsonbusss = jsonObject.getString("shops");
			busss = (ArrayList<Bussiness>) JSON.parseArray(jsonbusss, Bussiness.class);  
		}
		catch (Exception e)
		{
			busss = new ArrayList<Bussiness>();
			e.printStackTrace();
		}
		return busss;
	}

	/**
	 * Same as cainixihuanList, but reads the "list" key.
	 */
	@SuppressWarnings("unchecked")
	public static ArrayList<Bussiness> getbussinessList(String info) throws NetRequestException, JSONException
	{
		ArrayList<Bussiness> busss = new ArrayList<Bussiness>(); 
		try { 
			JSONObject jsonObject = JSONObject.parseObject(info);
			String jsonbusss = jsonObject.getString("list");
			busss = (ArrayList<Bussiness>) JSON.parseArray(jsonbusss, Bussiness.class);  
		}
		catch (Exception e)
		{
			busss = new ArrayList<Bussiness>();
			e.printStackTrace();
		}
		return busss;
	}
	/**
	 * Distribution fields for a merchant listing, filled by responses that use mer_ keys rather
	 * than shop_ keys.
	 */
	private String			mer_id = "";//商家ID
	private String			mer_name = "";//商家名称
	private String			cate_name = "";//商家类目名称
	/**
	 * The rebate total is a double defaulting to 0, while the sales counts beside it are text.
	 */
	private double			rebate_sum = 0;//返利合计
	private String			sell_cnt = "";//销量
	private String			sell_user_cnt = "";//分销人数
	private int				is_join = 0;//是否已参加分销 1.是0.否
	private String			share_text = "";//分享（复制）的商家文案

	public String getMer_id() {
		return mer_id;
	}
	public void setMer_id(String mer_id) {
		this.mer_id = mer_id;
	}
	public String getMer_name() {
		return mer_name;
	}
	public void setMer_name(String mer_name) {
		this.mer_name = mer_name;
	}
	public String getCate_name() {
		return cate_name;
	}
	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}
	public double getRebate_sum() {
		return rebate_sum;
	}
	public void setRebate_sum(double rebate_sum) {
		this.rebate_sum = rebate_sum;
	}
	public String getSell_cnt() {
		return sell_cnt;
	}
	public void setSell_cnt(String sell_cnt) {
		this.sell_cnt = sell_cnt;
	}
	public String getSell_user_cnt() {
		return sell_user_cnt;
	}
	public void setSell_user_cnt(String sell_user_cnt) {
		this.sell_user_cnt = sell_user_cnt;
	}
	public int getIs_join() {
		return is_join;
	}
	public void setIs_join(int is_join) {
		this.is_join = is_join;
	}
	public String getShare_text() {
		return share_text;
	}
	public void setShare_text(String share_text) {
		this.share_text = share_text;
	}
}
