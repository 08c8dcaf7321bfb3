/*
 * Marks a method so that each call sends one tracking event with these category, action and label
 * strings before the method body runs.
 */
package com.ralrevel.dating.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AnalyticsEvent {
    String category() default "";
    String action() default "";
    String label() default "";
}
