// Stand-in for the Facebook SDK for Android (com.facebook.model): a Graph API answer that holds a
// list of objects under "data".
package com.facebook.model;

public interface GraphMultiResult extends GraphObject {

    GraphObjectList<GraphObject> getData();
}
