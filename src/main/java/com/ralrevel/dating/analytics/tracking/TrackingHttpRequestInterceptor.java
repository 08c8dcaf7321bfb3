/*
 * Adds the stored TSP number and the Android ID as headers to outgoing Apache HttpClient requests
 * whose URI contains one of a few login, registration, purchase or tracking paths. As a Guice
 * singleton with an injected context, it caches each value after the first non-null lookup, so
 * later changes to the stored TSP number are not picked up. A null lookup is repeated on the next
 * request.
 */
package com.ralrevel.dating.analytics.tracking;

import android.content.Context;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.ralrevel.dating.util.ApplicationUtils;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.protocol.HttpContext;

@Singleton
public class TrackingHttpRequestInterceptor implements HttpRequestInterceptor {

    private static final String TSP_ID_HEADER_NAME = "X-TSP-ID";
    private static final String APP_DEVICE_ID_HEADER_NAME = "X-APP-DEVICE-ID";

    @Inject
    private Context context;
    private String tspTrackingId;
    private String appDeviceId;

    @Override
    public void process(HttpRequest request, HttpContext httpContext) throws HttpException, IOException {
        // Each header is added only when its value is non-null; requests that fail needTrackingFor
        // get neither header.
        if (needTrackingFor(request)) {
            addTSPTrackingIfNotNull(request);
            addAppDeviceIdIfNotNull(request);
        }
    }

    private void addTSPTrackingIfNotNull(HttpRequest request) {
        if (getTSPTrackingId() != null) {
            request.addHeader(TSP_ID_HEADER_NAME, getTSPTrackingId());
        }
    }

    private String getTSPTrackingId() {
        if (tspTrackingId == null) {
            tspTrackingId = InstallationTracking.getTspTrackingNumber(context);
        }
        return tspTrackingId;
    }

    private void addAppDeviceIdIfNotNull(HttpRequest request) {
        if (getAppDeviceId() != null) {
            request.addHeader(APP_DEVICE_ID_HEADER_NAME, getAppDeviceId());
        }
    }

    private String getAppDeviceId() {
        if (appDeviceId == null) {
            appDeviceId = ApplicationUtils.getAndroidId(context);
        }
        return appDeviceId;
    }

    /**
     * Matching is by substring anywhere in the URI, so "/api/v2/login?x=1" matches. A purchase
     * needs both "/subscriptions/" and "/purchase", so "/subscriptions/7/purchase" matches but
     * "/items/7/purchase" does not. A missing request line or URI means no tracking.
     */
    private boolean needTrackingFor(HttpRequest request) {
        boolean needTracking = false;
        if (request.getRequestLine() != null && request.getRequestLine().getUri() != null) {
            String requestUri = request.getRequestLine().getUri();
            if (requestUri.contains("/login") ||
                    requestUri.contains("/authenticate") ||
                    requestUri.contains("/geo_register") ||
                    requestUri.contains("/jj_geo_register") ||
                    (requestUri.contains("/subscriptions/") && requestUri.contains("/purchase")) ||
                    requestUri.contains("/tracking")
                    ) {
                needTracking = true;
            }
        }
        return needTracking;
    }

}
