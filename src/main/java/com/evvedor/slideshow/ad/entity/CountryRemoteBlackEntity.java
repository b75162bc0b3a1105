/*
 * Holds a serializable list of blocked country entries. The getter hands back the stored list
 * itself, or null if it was never filled.
 */
package com.evvedor.slideshow.ad.entity;

import java.io.Serializable;
import java.util.List;

public class CountryRemoteBlackEntity implements Serializable {
	private static final long serialVersionUID = -629562550740598535L;

	/**
	 * 国家拦截列表
	 */
	private List<String> countries_black_list;

	public List<String> getCountriesBlackList() {
		return countries_black_list;
	}
}
