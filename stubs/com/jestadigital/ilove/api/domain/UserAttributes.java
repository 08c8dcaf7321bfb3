// Stand-in: an in-memory replacement of the API library and its server, written for this project.
package com.jestadigital.ilove.api.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Attributes sent to the server, by key: a single value or a list of values (e.g.
 * "marital_status_id" = "2", "piercing_ids" = ["1", "3"]).
 */
public class UserAttributes implements Serializable {

    private static final long serialVersionUID = 1L;

    private final LinkedHashMap<String, Serializable> values = new LinkedHashMap<String, Serializable>();

    public UserAttributes put(String key, String value) {
        values.put(key, value);
        return this;
    }

    public UserAttributes put(String key, List<String> value) {
        values.put(key, new ArrayList<String>(value));
        return this;
    }

    public Set<String> keys() {
        return values.keySet();
    }

    public boolean has(String key) {
        return values.containsKey(key);
    }

    /**
     * The value of a single-valued key; the first one of a list.
     */
    public String get(String key) {
        Object value = values.get(key);
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            return list.isEmpty() ? null : (String) list.get(0);
        }
        return (String) value;
    }

    /**
     * The values of a key; a single value as a list of one.
     */
    @SuppressWarnings("unchecked")
    public List<String> getList(String key) {
        Object value = values.get(key);
        List<String> list = new ArrayList<String>();
        if (value instanceof List) {
            list.addAll((List<String>) value);
        } else if (value != null) {
            list.add((String) value);
        }
        return list;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
