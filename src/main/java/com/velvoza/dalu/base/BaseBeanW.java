/*
 * Abstract Serializable base for JSON beans of type T; subclasses supply toJSON and parseJSON, and
 * checkJson gives them a shared first check of a response object's "response" field before
 * parsing.
 */
package com.velvoza.dalu.base;

import com.velvoza.dalu.exception.NetRequestException;

import java.io.Serializable;

import org.json.JSONObject;

public abstract class BaseBeanW<T> implements Serializable {
	
	/** 将bean对象转化为json对象 */
	public abstract JSONObject toJSON();

	/** 将json对象转化为bean对象 */
	public abstract T parseJSON(String json) throws NetRequestException;
	
	/**json数据初步验证*/
	public static boolean checkJson(JSONObject jo,String Datatype) throws NetRequestException
	{
		// Returns true only when the field equals Datatype; "error" throws with an ErrorW parsed
		// from the whole object, and any other value throws with code 10001.
		String strResponse = jo.optString("response");
		
		if(strResponse==null)//非正常网络
		{
			throw new NetRequestException(new ErrorW("10000","网络阻塞请稍后"));
		}

		if (strResponse.equals(Datatype)) //正常终止
		{
			return true;
		}
		else if(strResponse.equals("error")) //错误
		{
			throw new  NetRequestException(new ErrorW().parseJSON(jo));
		}
		else 
		{
			throw new  NetRequestException(new ErrorW("10001","数据不完整请稍后"));
		}
	}
	
}
