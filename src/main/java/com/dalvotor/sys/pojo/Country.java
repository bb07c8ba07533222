/*
 * Country entry for a picker, holding name, id, location code, area code and an SMS flag, ordered
 * by a sort key. The key is cached when the name is set, and otherwise computed from the name.
 */
package com.dalvotor.sys.pojo;

import com.dalvotor.sys.util.Util;

public class Country implements Comparable<Country> {

    String countryName;// 国家名称

    String countryId;// 国家ID

    String locationCode;

    boolean isSms;

    String sortKey;

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        // Setting the name refreshes the cached sort key, so setCountryName keeps the ordering up
        // to date.
        setSortKey(Util.getSortKey(countryName));
        this.countryName = countryName;
    }

    public String getCountryId() {
        return countryId;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public String getSortKey() {
        // When no key is stored, it is computed from countryName on each call.
        return sortKey == null ? Util.getSortKey(countryName) : sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public boolean isSms() {
        return isSms;
    }

    public void setSms(boolean isSms) {
        this.isSms = isSms;
    }

    public int getAreaCode() {
        return areaCode;
    }

    public void setAreaCode(int areaCode) {
        this.areaCode = areaCode;
    }

    int areaCode;

    @Override
    public int compareTo(Country another) {
        // Plain String comparison of the two sort keys, so sorting a list of countries orders them
        // by those keys.
        return getSortKey().compareTo(another.getSortKey());
    }

}
