/*
 * Serializable cache of region data: a list of provinces plus two maps from String keys to lists
 * of cities and of areas. Getters return the live collections and setters replace them.
 */
package com.syrotro.train.androidapp.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 地区缓存对象
 */
public class LocalCityCache implements Serializable {
	/**
	 * Serializing this object also needs the province, city and area elements to be Serializable,
	 * or writing it fails.
	 */
	private static final long serialVersionUID = 1L;

	private List<ProvinceVO> provinceList;

	/**
	 * HashMap.get returns null, not an empty list, for a key that was never stored, so callers
	 * must handle both cases.
	 */
	private HashMap<String, List<CityVO>> cityMap;
	private HashMap<String, List<AreaVO>> areaMap;

	/**
	 * The constructor starts all three collections empty rather than null, so callers can add to
	 * them at once. A setter given null puts null back.
	 */
	public LocalCityCache() {
		this.provinceList = new ArrayList<ProvinceVO>();
		this.cityMap = new HashMap<String, List<CityVO>>();
		this.areaMap = new HashMap<String, List<AreaVO>>();
	}

	public HashMap<String, List<AreaVO>> getAreaMap() {
		return areaMap;
	}

	public void setAreaMap(HashMap<String, List<AreaVO>> areaMap) {
		this.areaMap = areaMap;
	}

	public HashMap<String, List<CityVO>> getCityMap() {
		return cityMap;
	}

	public void setCityMap(HashMap<String, List<CityVO>> cityMap) {
		this.cityMap = cityMap;
	}

	public List<ProvinceVO> getProvinceList() {
		return provinceList;
	}

	public void setProvinceList(List<ProvinceVO> provinceList) {
		this.provinceList = provinceList;
	}
}
