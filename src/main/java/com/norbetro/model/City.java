/*
 * Represents a city record that fromJson builds from JSON and toJson writes back, and derives a
 * weather request URL and a cache key from it. equals and hashCode rest on cityId, the
 * international flag and the type. A missing type reads as "city" through getType. sortIndex is
 * set only by its setter and is neither parsed nor serialized.
 */
package com.norbetro.model;

import android.text.TextUtils;

import com.norbetro.util.JsonUtils;
import com.norbetro.util.Md5Util;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONObject;

public class City implements Serializable {
    private String cityId;
    private String cityPy;
    private String cityZh;
    private String countryZh;
    private String countryEn;
    private String simplePy;
    private String leaderZh;
    private String provinceZh;
    private String cityEn;
    private String continent;
    private boolean international;
    private String type;

    private String cityZhShort;
    private int sortIndex;

    /**
     * Returns null when json is null, when cityId or cityZh is null or empty, or when any read
     * throws; the exception is dropped silently. All other keys are optional and are stored as
     * JsonUtils returns them.
     */
    public static City fromJson(JSONObject json) {
        City result = null;
        if (json != null) {
            try {
                String cityId = JsonUtils.getString(json, "cityId");
                String cityZh = JsonUtils.getString(json, "cityZh");
                if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityZh)) {
                    City city = new City();
                    city.setCityId(cityId);
                    city.setCityZh(cityZh);
                    city.setCityPy(JsonUtils.getString(json, "cityPy"));
                    city.setCountryZh(JsonUtils.getString(json, "countryZh"));
                    city.setCountryEn(JsonUtils.getString(json, "countryEn"));
                    city.setSimplePy(JsonUtils.getString(json, "simplePy"));
                    city.setLeaderZh(JsonUtils.getString(json, "leaderZh"));
                    city.setProvinceZh(JsonUtils.getString(json, "provinceZh"));
                    city.setCityEn(JsonUtils.getString(json, "cityEn"));
                    city.setContinent(JsonUtils.getString(json, "continent"));
                    city.setInternational(JsonUtils.getBoolean(json, "international"));
                    city.setType(JsonUtils.getString(json, "type"));
                    city.setCityZhShort(JsonUtils.getString(json, "cityZhShort"));
                    result = city;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public String getCityEn() {
        return cityEn;
    }

    public void setCityEn(String cityEn) {
        this.cityEn = cityEn;
    }

    public void setInternational(boolean international) {
        this.international = international;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityZh() {
        return cityZh;
    }

    public void setCityZh(String cityZh) {
        this.cityZh = cityZh;
    }

    public String getCityPy() {
        return cityPy;
    }

    public void setCityPy(String cityPy) {
        this.cityPy = cityPy;
    }

    public String getContinent() {
        return continent;
    }

    public void setContinent(String continent) {
        this.continent = continent;
    }

    @Override
    public boolean equals(Object o) {
        boolean same = false;
        if (o != null && o instanceof City) {
            City other = (City) o;
            // Two cities match only when this cityId is non-empty and equal to the other's, the
            // international flags agree, and the types agree after the "city" default. A City
            // whose cityId is null or empty equals no object, itself included.
            if (!TextUtils.isEmpty(cityId) && cityId.equals(other.getCityId())
                    && international == other.isInternational() && getType().equals(other.getType())) {
                same = true;
            }
        }
        return same;
    }

    public String getCountryEn() {
        return countryEn;
    }

    public void setCountryEn(String countryEn) {
        this.countryEn = countryEn;
    }

    public String getCountryZh() {
        return countryZh;
    }

    public void setCountryZh(String countryZh) {
        this.countryZh = countryZh;
    }

    public String getLeaderZh() {
        return leaderZh;
    }

    public void setLeaderZh(String leaderZh) {
        this.leaderZh = leaderZh;
    }

    /**
     * Hashes the cityId, the international flag and the type, so equal City objects hash alike.
     */
    @Override
    public int hashCode() {
        // Example: with a null cityId, international true and no type, the result is 31 * (31 * 0
        // + 1) + "city".hashCode(), which is 31 plus the hash of "city".
        return 31 * (31 * (cityId != null ? cityId.hashCode() : 0) + (international ? 1 : 0)) + getType().hashCode();
    }

    public String getProvinceZh() {
        return provinceZh;
    }

    public void setProvinceZh(String provinceZh) {
        this.provinceZh = provinceZh;
    }

    public String getSimplePy() {
        return simplePy;
    }

    public void setSimplePy(String simplePy) {
        this.simplePy = simplePy;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isInternational() {
        return international;
    }

    public String getType() {
        // A null type reads as "city", so equals, hashCode, the URL, the cache key and toJson all
        // see "city" rather than null. An empty string is kept as it is.
        return type != null ? type : "city";
    }

    public void setCityZhShort(String cityZhShort) {
        this.cityZhShort = cityZhShort;
    }

    public String getCityZhShort() {
        return cityZhShort;
    }

    public String buildWeatherUrl() {
        // %1s and %2s are minimum widths of 1 and 2, not argument indexes. The arguments therefore
        // fill in order, a one-character type gets a leading space, and a null cityId prints as
        // null.
        return String.format(Locale.getDefault(),
                "http://weather-api.example/api/tqapi/getWeatherByCity?cityId=%1s&cityType=%2s", cityId, getType());
    }

    public String buildWeatherCacheKey() {
        // Hashing cityZh with Md5Util.stringMd5 folds the name into the key, so cities that share
        // cityId and type but differ in name get separate keys. Example: cityId 7 with no type
        // gives weather_7_<digest>_city.
        String md5String = Md5Util.stringMd5(cityZh);
        return "weather_" + cityId + "_" + md5String + "_" + getType();
    }

    public JSONObject toJson() {
        JSONObject json = null;
        // Writes each parsed field under the key that fromJson reads, so the output can be fed
        // back to fromJson. A null type is written as "city". Any exception yields null instead of
        // a partial object.
        try {
            json = new JSONObject();
            json.put("cityId", getCityId());
            json.put("cityZh", getCityZh());
            json.put("cityPy", getCityPy());
            json.put("countryZh", getCountryZh());
            json.put("countryEn", getCountryEn());
            json.put("simplePy", getSimplePy());
            json.put("leaderZh", getLeaderZh());
            json.put("provinceZh", getProvinceZh());
            json.put("cityEn", getCityEn());
            json.put("continent", getContinent());
            json.put("international", isInternational());
            json.put("type", getType());
            json.put("cityZhShort", getCityZhShort());
        } catch (Exception e) {
            json = null;
        }
        return json;
    }
}
