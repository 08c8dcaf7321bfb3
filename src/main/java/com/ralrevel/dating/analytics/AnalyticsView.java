/*
 * Marks a method so that each call records a page view named by value, plus the target's view
 * data, before it runs.
 */
package com.ralrevel.dating.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AnalyticsView {
 String value() default "";
}
