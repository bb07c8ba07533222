package com.dalvotor.sys.pojo;

import java.util.List;

/**
 * The country list answer: the common countries first, then all of them. Also cached as JSON by
 * CacheManager. No getter applies a default.
 */
public class CountryListResponse {

	List<Country> commoncountrys;
	List<Country> countrys;

	public List<Country> getCommoncountrys() {
		return commoncountrys;
	}

	public List<Country> getCountrys() {
		return countrys;
	}
}
