/*
 * Shared constants: the "iLOVE" log tag, which the API cache and the analytics aspect also pass as
 * a literal, three utm query-parameter names and twenty integer request codes. No two request
 * codes are equal, so any one can be told apart from the rest, and new codes must keep that
 * property.
 */
package com.ralrevel.dating;

public interface Constants {    
    
    String TAG = "iLOVE";    

    String UTM_SOURCE = "utm_source";    
    String UTM_MEDIUM = "utm_medium";
    String UTM_CAMPAIGN = "utm_campaign";
    
    int SEARCH_CRITERIA_REQUEST_CODE = 100;
    int ABOUT_ME_REQUEST_CODE = 200;
    int LOCATION_REQUEST_CODE = 110;
    int PROFILE_UPDATED_REQUEST_CODE = 204;
    int BLOCK_REQUEST_CODE = 205;
    int OPEN_QUESTION_ANSWER_REQUEST_CODE = 206;
    int MEDIA_IMAGE_REQUEST_CODE = 300;
    int UPLOAD_READY_REQUEST_CODE = 301;
    int UPDATE_READY_REQUEST_CODE = 302;
    int IS_DIRTY_REQUEST_CODE = 303;
    int POST_DIRTY_REQUEST_CODE = 400;
    int POST_SELECTED_REQUEST_CODE = 410;
    int SETTINGS_GPS_REQUEST_CODE = 500;
    int INAPP_PURCHASE_REQUEST_CODE = 600;
    int SUBSCRIPTION_PURCHASE_REQUEST_CODE = 601;
    int COMMUNICATION_THREAD_REQUEST_CODE = 700;
    int VIRTUAL_GIFT_SEND_REQUEST_CODE = 800;
    int ICE_BREAKER_SEND_REQUEST_CODE = 810;    
    int PASSIONS_DIRTY_REQUEST_CODE = 820;
    int FRIENDS_DIRTY_REQUEST_CODE = 830;
}
