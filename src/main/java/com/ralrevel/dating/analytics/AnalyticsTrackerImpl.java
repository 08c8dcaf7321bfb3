/*
 * Singleton that sends analytics through one lazily created Google Analytics tracker. Views and
 * events run as SafeAsyncTasks on the injected Executor, or on the task's default one when none is
 * bound, while referrer and dimension calls run on the caller's thread. getTracker is
 * synchronized, so concurrent first calls create one tracker. stopTracking closes the tracker and
 * clears the field, and the next call creates a fresh one that starts a new session.
 */
package com.ralrevel.dating.analytics;

import android.content.Context;

import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.ralrevel.dating.util.ApplicationUtils;

import java.util.concurrent.Executor;

import roboguice.util.SafeAsyncTask;

@Singleton
public class AnalyticsTrackerImpl implements AnalyticsTracker {
    
    private static final int TWO_SECONDS     = 2;
    private static final int ONE_MINUTE      = 60;
    
    @Inject
    private Context context;
    
    @Inject(optional = true)
    private Executor executor;
    
    private Tracker tracker;
    
    public void trackReferer(final String referer) {
        getTracker().setReferrer(referer);
    }
    
    public void trackView(final String pageUrl) {
        execute(new SafeAsyncTask<Void>() {
            @Override
            public Void call() throws Exception {
                // A leading slash is added when missing: "home" becomes "/home", and "/home" is
                // sent unchanged.
                if (pageUrl.startsWith("/")) {
                    getTracker().trackView(pageUrl);                    
                } else {
                    getTracker().trackView(String.format("/%s", pageUrl));
                }
                return null;
            }
        });
    }
    
    public void trackEvent(final String category, final String action, final String label) {
        execute(new SafeAsyncTask<Void>() {
            @Override
            public Void call() throws Exception {
                // The event value is always sent as 0.
                getTracker().trackEvent(category, action, label, 0L);
                return null;
            }
        });
    }
    
    public void stopTracking() {
        if(this.tracker != null) {
            this.tracker.close();
            this.tracker = null;
        }
    }
    
    public void addDimension(final int index, final String referer, final String module) {
        // Sets the custom dimension at index to module.
        getTracker().setCustomDimension(index, module);
    }
    
    void execute(SafeAsyncTask task) {
        if (this.executor != null) {
            task.executor(this.executor);
        }
        task.execute();
    }
    
    private synchronized Tracker getTracker() {
        // Debug logging is on in development and prerelease builds. Hits are dispatched every 60
        // seconds in production and every 2 otherwise.
        if(this.tracker == null) {
            final GoogleAnalytics instance = GoogleAnalytics.getInstance(this.context);
            instance.setDebug(ApplicationUtils.isDevelopment(this.context) 
                    || ApplicationUtils.isPrerelease(this.context));
            GAServiceManager.getInstance().setDispatchPeriod(getDispatchInterval());
            this.tracker = instance.getTracker(ApplicationUtils.getGoogleAnalyticsId(this.context));
            this.tracker.setStartSession(true);
        }
        return this.tracker;
    }
    
    private int getDispatchInterval() {
        return ApplicationUtils.isProduction(this.context) ? ONE_MINUTE : TWO_SECONDS;
    }

}
