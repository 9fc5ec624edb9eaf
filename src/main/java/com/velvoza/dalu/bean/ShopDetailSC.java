/*
 * Wraps one ShopDetail in its shop field, which stays null until set.
 */
package com.velvoza.dalu.bean;

public class ShopDetailSC {

	private ShopDetail shop;

	public ShopDetail getShop() {
		return shop;
	}

	public void setShop(ShopDetail shop) {
		this.shop = shop;
	}

}
