/*
 * Null-tolerant wrappers over org.json. Getters return a fixed fallback (null, -1, false or a
 * caller default) instead of throwing when the container is null or the key or index is missing or
 * of the wrong type. Setters skip the write on a null object or an empty key. Two converters turn
 * a JSONArray into a string list or an int array, and one writes a HashMap as JSON object text.
 */
package com.norbetro.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Every key and value is turned into text with String.valueOf and quoted. Numbers and booleans
     * therefore come out as strings and a null value as "null"; for example {a=1} gives {"a":"1"}.
     * The comma after the last entry is cut with lastIndexOf. Entry order follows the HashMap's
     * iteration, and a null or empty map gives {}.
     */
    public static String mapToJsonString(HashMap map) {
        if(map != null && map.size() != 0) {
            String json = "{";
            Iterator iterator = map.entrySet().iterator();

            while(iterator.hasNext()) {
                Map.Entry entry = (Map.Entry)iterator.next();
                json = json + JSONObject.quote(String.valueOf(entry.getKey())) + ":";
                json = json + JSONObject.quote(String.valueOf(entry.getValue())) + ",";
            }

            json = json.substring(0, json.lastIndexOf(","));
            json = json + "}";
            return json;
        } else {
            return "{}";
        }
    }

    /**
     * Missing, null and empty elements are dropped, so the list can be shorter than the array.
     */
    public static ArrayList<String> toStringList(JSONArray array) {
        ArrayList<String> list = new ArrayList<>();
        if(array != null) {
            for(int index = 0; index < array.length(); ++index) {
                String value = getStringAt(array, index);
                if(!TextUtils.isEmpty(value)) {
                    list.add(value);
                }
            }
        }

        return list;
    }

    /**
     * defaultValue is replaced only when the key holds a value org.json can read as a boolean.
     */
    public static boolean getBooleanOrDefault(JSONObject object, String key, boolean defaultValue) {
        if(object != null) {
            try {
                defaultValue = object.getBoolean(key);
            } catch (JSONException e) {
                ;
            }
        }

        return defaultValue;
    }

    public static JSONObject getJsonObject(JSONObject object, String key) {
        JSONObject result = null;
        if(object != null) {
            try {
                result = object.getJSONObject(key);
            } catch (JSONException e) {
                ;
            }
        }

        return result;
    }

    public static JSONArray getJsonArray(JSONObject object, String key) {
        JSONArray result = null;
        if(object != null) {
            try {
                result = object.getJSONArray(key);
            } catch (JSONException e) {
                ;
            }
        }

        return result;
    }

    public static String getStringAt(JSONArray array, int index) {
        String result = null;
        if(array != null) {
            try {
                result = array.getString(index);
            } catch (JSONException e) {
                ;
            }
        }

        return result;
    }

    public static JSONObject getJsonObjectAt(JSONArray array, int index) {
        JSONObject result = null;
        if(array != null) {
            try {
                result = array.getJSONObject(index);
            } catch (JSONException e) {
                ;
            }
        }

        return result;
    }

    public static String getString(JSONObject object, String key) {
        String result = null;
        if(object != null) {
            try {
                result = object.getString(key);
            } catch (JSONException e) {
                ;
            }
        }

        return result;
    }

    /**
     * -1 is returned for a missing or non-numeric value, so a stored -1 looks the same as an
     * absent key; getLong behaves the same way.
     */
    public static int getInt(JSONObject object, String key) {
        int result = -1;
        if(object != null) {
            try {
                result = object.getInt(key);
            } catch (JSONException e) {
                ;
            }
        }

        return result;
    }

    public static boolean getBoolean(JSONObject object, String key) {
        boolean result = false;
        if(object != null) {
            try {
                result = object.getBoolean(key);
            } catch (JSONException e) {
                ;
            }
        }

        return result;
    }

    public static long getLong(JSONObject object, String key) {
        long result = -1L;
        if(object != null) {
            try {
                result = object.getLong(key);
            } catch (JSONException e) {
                ;
            }
        }

        return result;
    }

    /**
     * Unlike the other setters, this one also skips a null or empty value, so the key stays unset.
     */
    public static void putString(JSONObject object, String key, String value) {
        if(object != null && !TextUtils.isEmpty(value) && !TextUtils.isEmpty(key)) {
            try {
                object.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void putInt(JSONObject object, String key, int value) {
        if(object != null && !TextUtils.isEmpty(key)) {
            try {
                object.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * A null value is skipped, leaving any existing entry unchanged.
     */
    public static void putObject(JSONObject object, String key, Object value) {
        if(object != null && value != null && !TextUtils.isEmpty(key)) {
            try {
                object.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void putLong(JSONObject object, String key, long value) {
        if(object != null && !TextUtils.isEmpty(key)) {
            try {
                object.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    public static void putBoolean(JSONObject object, String key, boolean value) {
        if(object != null && !TextUtils.isEmpty(key)) {
            try {
                object.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * If any element cannot be read as an int, the whole result is an empty array. A null or empty
     * array also gives an empty array.
     */
    public static int[] toIntArray(JSONArray array) {
        int[] values;
        if(array != null && array.length() > 0) {
            try {
                values = new int[array.length()];

                for(int index = 0; index < array.length(); ++index) {
                    values[index] = array.getInt(index);
                }
            } catch (Exception e) {
                values = new int[0];
                return values;
            }
        } else {
            values = new int[0];
        }

        return values;
    }
}
