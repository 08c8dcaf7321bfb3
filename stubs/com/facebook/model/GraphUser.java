// Stand-in for the Facebook SDK for Android (com.facebook.model): a user of the Graph API.
package com.facebook.model;

public interface GraphUser extends GraphObject {

    String getId();

    /**
     * As the Graph API gives it, "MM/dd/yyyy".
     */
    String getBirthday();
}
