/*
 * Turns a NetInfoData object into a flat JSONObject by reflection. It takes the String-typed
 * fields declared on the object's class and on each superclass below Object, keyed by field name.
 * Null values become empty strings, and a null input gives an empty object.
 */
package com.pelvivia.log;

import com.pelvivia.model.NetInfoData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class NetInfoJsonConverter {


    public NetInfoJsonConverter() {

    }

    public JSONObject toJson(NetInfoData objectToConvert) {
        JSONObject json = new JSONObject();
        List<Class> classes = new ArrayList<Class>();
        if (objectToConvert != null) {
            Class curClass = objectToConvert.getClass();
            // Stops at java.lang.Object by comparing names. Subclass fields are put first, so a
            // same-named String field in a superclass overwrites the subclass value in the JSON.
            while (!(Object.class.getName().equals(curClass.getName()))) {
                classes.add(curClass);
                curClass = curClass.getSuperclass();
            }
            if (classes.size() != 0) {
                // A single catch wraps the whole loop, so any exception stops the conversion and
                // returns the fields put so far.
                try {
                    for (Class clazz : classes) {
                        Field[] fields = clazz.getDeclaredFields();
                        for (Field filed : fields) {
                            if (filed.getType() == String.class) {
                                String value =(String)filed.get(objectToConvert);
                                String curFiledName = filed.getName();
                                if(value == null){
                                    value="";
                                }
                                json.put(curFiledName,value);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return json;

    }
}
