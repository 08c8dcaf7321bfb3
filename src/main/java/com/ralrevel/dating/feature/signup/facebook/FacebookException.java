/*
 * A checked exception carrying a Facebook error message. build reads the "error" object of a
 * response and joins its optional type and code with its required message. For example, type T,
 * code 12 and message M give "T(12) : M", and with no type or code the result is just M. A missing
 * "error" object or "message" throws JSONException.
 */
package com.ralrevel.dating.feature.signup.facebook;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Facebook exception
 *
 */
public class FacebookException extends Exception {

    public FacebookException(String detailMessage) {
        super(detailMessage);
    }

    public static FacebookException build(JSONObject errorResponse) throws JSONException {
        JSONObject errorObject = errorResponse.getJSONObject("error");

        StringBuilder message = new StringBuilder();
        if (errorObject.has("type")) {
            String errorType = errorObject.getString("type");
            message.append(errorType);
        }

        if (errorObject.has("code")) {
            int errorCode = errorObject.getInt("code");
            message.append("(").append(errorCode).append(") : ");
        }

        message.append(errorObject.getString("message"));

        return new FacebookException(message.toString());
    }
}
