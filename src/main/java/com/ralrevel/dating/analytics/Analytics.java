/*
 * Names a screen for view tracking. With child set, AnalyticsAspect prefixes the name with the
 * enclosing activity's own value.
 */
package com.ralrevel.dating.analytics;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Analytics {
    String value() default ""; 
    boolean child() default false;
}
