/*
 * Lets a tracked screen add ":"-prefixed detail to its view name, and null adds nothing.
 */
package com.ralrevel.dating.analytics;

public interface AnalyticsViewData {

    String getViewData();
    
}
