/*
 * Runtime-retained marker. AnalyticsAspect sends a remarketing report after each execution of a
 * method that carries it.
 */
package com.ralrevel.dating.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface AdWordsRemarketing {
    
}
