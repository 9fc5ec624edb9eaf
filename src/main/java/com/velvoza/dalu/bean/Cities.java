/*
 * Wraps a list of CityClass entries.
 */
package com.velvoza.dalu.bean;

import java.util.List;

public class Cities {
	
	private List<CityClass> cities;

	public List<CityClass> getCities() {
		return cities;
	}

	public void setCities(List<CityClass> cities) {
		this.cities = cities;
	}

}
