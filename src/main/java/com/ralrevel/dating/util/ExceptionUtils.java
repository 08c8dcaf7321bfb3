package com.ralrevel.dating.util;

import org.apache.http.client.HttpResponseException;

public class ExceptionUtils {

    private static final int SERVICE_UNAVAILABLE = 503;

    /**
     * True for an HTTP 503 answer, also when it is the cause of another exception.
     */
    public static boolean isServiceUnavailableException(Throwable throwable) {
        for (Throwable t = throwable; t != null; t = t.getCause() == t ? null : t.getCause()) {
            if (t instanceof HttpResponseException
                    && ((HttpResponseException) t).getStatusCode() == SERVICE_UNAVAILABLE) {
                return true;
            }
        }
        return false;
    }
}
