/*
 * Static lookups that turn small integer codes into fixed display labels and back. Unknown codes
 * give an empty string or zero, never null.
 */
package com.velvoza.dalu.data;

public class GetData {
	
	public static String convertTimer_Type(int timer_type){
		
		String timer = "";
		
		switch (timer_type) {
		case 1:
			timer = "早餐";
			break;
		case 2:
			timer = "午餐";
			break;
		case 3:
			timer = "下午茶";
			break;
		case 4:
			timer = "晚餐";
			break;
			
		default:
			break;
		}
		
		return timer;
	}
	
	public static String convertSex(int category){
		
		String sex = "";
		
		switch (category) {
		case 1:
			sex = "先生";
			break;
		case 2:
			sex = "女士";
			break;
			
		default:
			break;
		}
		
		return sex;
	}
	
	/**
	 * Reverse of the int-to-label overload: only an exact match on one of the two labels gives 1
	 * or 2, any other text gives 0, and a null argument throws from equals.
	 */
	public static int convertSex(String sex){
		
		int s = 0;
		if(sex.equals("先生")){
			s = 1;
		}
		if(sex.equals("女士")){
			s = 2;
		}
		return s;
	}

	/**
	 * 消费纠纷状态：1 待商家处理，2 商家已回复，3 已举证，4 平台处理中，5 已完成；其他为空
	 */
	public static String disputeStatus(int status){

		String text = "";

		switch (status) {
		case 1:
			text = "待商家处理";
			break;
		case 2:
			text = "商家已回复";
			break;
		case 3:
			text = "已举证";
			break;
		case 4:
			text = "平台处理中";
			break;
		case 5:
			text = "已完成";
			break;

		default:
			break;
		}

		return text;
	}

}
