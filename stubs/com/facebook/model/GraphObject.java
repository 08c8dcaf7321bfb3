// Stand-in for the Facebook SDK for Android (com.facebook.model), whose Graph API can't be had
// here: an object of the Graph API, read from its JSON.
package com.facebook.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

public interface GraphObject {

    /**
     * The raw JSON value (a JSONObject for an object), or null when missing.
     */
    Object getProperty(String propertyName);

    final class Factory {

        private Factory() {
        }

        /**
         * Every Graph object answers as any of the model's types.
         */
        public static <T extends GraphObject> T create(JSONObject json, Class<T> graphObjectClass) {
            // Unlike the SDK's proxies, which answer as whatever GraphObject interface is asked
            // for, each object here implements only GraphUser and GraphMultiResult, so a cast to
            // any other model type throws ClassCastException.
            return graphObjectClass.cast(new JsonGraphObject(json));
        }

        private static final class JsonGraphObject implements GraphUser, GraphMultiResult {

            private final JSONObject json;

            JsonGraphObject(JSONObject json) {
                this.json = json;
            }

            @Override
            public Object getProperty(String propertyName) {
                Object value = json.opt(propertyName);
                return value == JSONObject.NULL ? null : value;
            }

            @Override
            public String getId() {
                return json.optString("id", null);
            }

            @Override
            public String getBirthday() {
                return json.optString("birthday", null);
            }

            @Override
            public GraphObjectList<GraphObject> getData() {
                JSONArray data = json.optJSONArray("data");
                if (data == null) {
                    return null;
                }
                JsonGraphObjectList<GraphObject> list = new JsonGraphObjectList<GraphObject>();
                for (int i = 0; i < data.length(); i++) {
                    list.add(new JsonGraphObject(data.optJSONObject(i)));
                }
                return list;
            }

            @Override
            public String toString() {
                return json.toString();
            }
        }

        private static final class JsonGraphObjectList<T> extends ArrayList<T> implements GraphObjectList<T> {

            private static final long serialVersionUID = 1L;

            @Override
            public <U extends GraphObject> GraphObjectList<U> castToListOf(Class<U> graphObjectClass) {
                JsonGraphObjectList<U> list = new JsonGraphObjectList<U>();
                for (T each : this) {
                    list.add(graphObjectClass.cast(each));
                }
                return list;
            }
        }
    }
}
