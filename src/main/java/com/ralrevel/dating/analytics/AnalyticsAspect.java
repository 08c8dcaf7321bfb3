/*
 * AspectJ advice that sends page views, events and remarketing reports around annotated methods
 * and after onResume of ILoveFragment and ILoveFragmentActivity. RoboGuice fills the tracker and
 * context fields only after ILoveAndroidApplication.onCreate finishes, so every piece of advice
 * first checks them for null and does nothing before then. A view name is built as an optional
 * "parentName/" plus the screen's @Analytics value, followed by ":"-prefixed view data from the
 * parent and then from the target. The tracker is stopped just before onTerminate.
 */
package com.ralrevel.dating.analytics;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.google.ads.conversiontracking.AdWordsRemarketingReporter;
import com.google.inject.Inject;
import com.ralrevel.dating.config.ExceptionNotifier;
import com.ralrevel.dating.config.ILoveAndroidApplication;
import com.ralrevel.dating.util.ApplicationUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;

import roboguice.RoboGuice;

@Aspect
public class AnalyticsAspect {
    
    @Inject
    private AnalyticsTracker tracker;
    
    @Inject
    private Context context;
    
    @After("execution(* com.ralrevel.dating.config.ILoveAndroidApplication.onCreate(..))")
    public void grabApplicationContext(JoinPoint jp) {
        Log.d("iLOVE", "Initializing Analytics Aspect!");
        ILoveAndroidApplication application = (ILoveAndroidApplication) jp.getTarget();
        // Injects into this aspect instance, which AspectJ creates rather than Guice, using the
        // application's injector.
        RoboGuice.getInjector(application.getApplicationContext()).injectMembersWithoutViews(AnalyticsAspect.this);
    }
    
    @Before("execution(* com.ralrevel.dating.config.ILoveAndroidApplication.onTerminate())")
    public void applicationEnds(JoinPoint jp) {
        Log.d("iLOVE", "Terminating Analytics Aspect!");
        if (this.tracker != null) {
            this.tracker.stopTracking();
        }
    }
       
    @After("execution(@com.ralrevel.dating.analytics.Analytics * * (..))")
    public void trackPageView(JoinPoint jp) {
    	if (this.tracker != null) {
    		final StringBuilder viewData = new StringBuilder();
    		final Object target = jp.getTarget();
    		final Analytics analytics = target.getClass().getAnnotation(Analytics.class);
    		if(analytics == null || isEmpty(analytics.value())) {
    			viewData.append(jp.toShortString());    
    		} else {    			
    			if(analytics.child()) {
    			    viewData.append(getParent(target)).append("/").append(analytics.value());
    			    appendViewData(viewData, getParentTarget(target));
    			} else {
    	            viewData.append(analytics.value());    			    
    			}
    		}
    		appendViewData(viewData, target);
    		this.tracker.trackView(viewData.toString());
    	}
    }
    
    /**
     * The view is recorded before proceeding, so it is sent even when the method then throws.
     */
    @Around("execution(* *(..)) && @annotation(view)")
    public Object trackPageView(ProceedingJoinPoint pjp, AnalyticsView view) throws Throwable {
        if (this.tracker != null) {
            final StringBuilder viewData = new StringBuilder();
            viewData.append(view.value());
            final Object target = pjp.getTarget();
            appendViewData(viewData, target);
            this.tracker.trackView(viewData.toString());
        }
        return pjp.proceed();
    }
        
    @After("execution(public void com.ralrevel.dating.app.ILoveFragment.onResume()) || " +
    		"execution(public void com.ralrevel.dating.app.ILoveFragmentActivity.onResume())")
    public void trackFragmentView(JoinPoint jp) {    	
    	if (this.tracker != null) {
    		final Object target = jp.getTarget();
    		final Analytics analytics = target.getClass().getAnnotation(Analytics.class);
    		if (analytics != null && !isEmpty(analytics.value())) {
	    		final StringBuilder viewData = new StringBuilder();
	    		if(analytics.child()) {
	    		    viewData.append(getParent(target)).append("/").append(analytics.value());
	                appendViewData(viewData, getParentTarget(target));	    		    
	    		} else {
                    viewData.append(analytics.value());	    		    
	    		}
	    		appendViewData(viewData, target);
	    		this.tracker.trackView(viewData.toString());
    		}
    	}
    }
    
    /**
     * The event goes out before the method runs, whatever the outcome of the method.
     */
    @Around("execution(* *(..)) && @annotation(event)")
    public Object trackEvent(ProceedingJoinPoint pjp, AnalyticsEvent event) throws Throwable {
        if (this.tracker != null) {
        	this.tracker.trackEvent(event.category(), event.action(), event.label());    		
        }        
        return pjp.proceed();
    }
    
    /**
     * Runs only in production with an injected context. Any Throwable from the reporter goes to
     * ExceptionNotifier and does not reach the annotated method's caller.
     */
    @After("execution(@com.ralrevel.dating.analytics.AdWordsRemarketing * * (..))")
    public void adsRemarketing(JoinPoint jp) {        
        if(this.context == null || !ApplicationUtils.isProduction(this.context)) return;
        try {            
            AdWordsRemarketingReporter.reportWithConversionId(this.context.getApplicationContext(), "1011947585", 
                    "hVFACJ-LhQgQwbDE4gM", "People", null);
        } catch (Throwable t) {
            ApplicationUtils.getInstance(this.context, ExceptionNotifier.class).notify(t);
        }
    }

    /**
     * Adds ":" and the data only when the target implements AnalyticsViewData and returns non-null
     * data. A null target adds nothing.
     */
    private void appendViewData(StringBuilder viewData, Object target) {
        if (target instanceof AnalyticsViewData) {
		    final String data = ((AnalyticsViewData)target).getViewData(); 
		    if (data != null) {
		        viewData.append(":").append(data);
		    }
		}
    }
    
    /**
     * For a fragment the name comes from its activity, or is "" when it has none, which gives a
     * path such as "/Posts". Any other target is its own parent, so a child-flagged activity
     * annotated "Home" gives "Home/Home".
     */
    private String getParent(Object target) {
        Object parent = target;
        if (target instanceof Fragment) {
            parent = ((Fragment)target).getActivity();
        }
        return parent == null ? "" : getAnalyticsValue(parent);
    }
    
    /**
     * Null for non-fragments and for fragments without an activity, and in that case no parent
     * view data is added.
     */
    private Object getParentTarget(Object target) {
        Object parentTarget = null;
        if (target instanceof Fragment) {
            parentTarget = ((Fragment)target).getActivity();
        }
        return parentTarget;
    }
    
    private String getAnalyticsValue(Object target) {
        final Analytics analytics = target.getClass().getAnnotation(Analytics.class);
        return (analytics == null || isEmpty(analytics.value())) ?
                "" : analytics.value();
    }
    
    private boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
            
}
