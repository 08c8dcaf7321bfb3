/*
 * Tracking operations used by the aspect. Guice binds the interface to AnalyticsTrackerImpl unless
 * another binding is given.
 */
package com.ralrevel.dating.analytics;

import com.google.inject.ImplementedBy;

@ImplementedBy(AnalyticsTrackerImpl.class)
public interface AnalyticsTracker {
    
    void trackReferer(String referer);
    
    void trackView(String pageUrl);
    
    void trackEvent(final String category, final String action, final String label);
    
    void stopTracking();
    
    void addDimension(int index, String referer, String module);
    
}
