package com.ralrevel.dating.analytics.adjustio;

import android.app.Activity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class AdjustIoAspect {

    /**
     * Runs after onResume/onPause of every Activity subclass in com.ralrevel.dating.app, so those
     * activities need not call AdjustIOUtils themselves.
     */
    @After("execution(* Activity+.onResume(..)) && within(com.ralrevel.dating.app.*)")
    public void onResume(JoinPoint joinPoint) {
        // For an execution join point the target is the activity instance.
        Activity activity = (Activity) joinPoint.getTarget();
        AdjustIOUtils.onResume(activity);

    }

    @After("execution(* Activity+.onPause(..)) && within(com.ralrevel.dating.app.*)")
    public void onPause(JoinPoint joinPoint) {
        Activity activity = (Activity) joinPoint.getTarget();
        AdjustIOUtils.onPause(activity);
    }
}
