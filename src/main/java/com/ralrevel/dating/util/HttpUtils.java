package com.ralrevel.dating.util;

import org.apache.http.Header;

public class HttpUtils {

    /**
     * The value of a header that may appear several times: the values joined by ", " as HTTP
     * allows, or null when there is none.
     */
    public static String buildValueFor(Header[] headers) {
        if (headers == null || headers.length == 0) {
            return null;
        }
        StringBuilder value = new StringBuilder();
        for (Header header : headers) {
            if (value.length() > 0) {
                value.append(", ");
            }
            value.append(header.getValue());
        }
        return value.toString();
    }
}
