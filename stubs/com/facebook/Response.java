// Stand-in for the Facebook SDK for Android (com.facebook), whose Graph API can't be had here: the
// answer to a Request.
package com.facebook;

import com.facebook.model.GraphObject;

import org.json.JSONObject;

public class Response {

    private final JSONObject graphObject;

    Response(JSONObject graphObject) {
        this.graphObject = graphObject;
    }

    /**
     * The answer seen through the given type, or null when the request failed.
     */
    public <T extends GraphObject> T getGraphObjectAs(Class<T> graphObjectClass) {
        return graphObject == null ? null : GraphObject.Factory.create(graphObject, graphObjectClass);
    }
}
