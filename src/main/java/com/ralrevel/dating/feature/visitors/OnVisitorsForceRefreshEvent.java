package com.ralrevel.dating.feature.visitors;

/**
 * This event forces the refresh of the visitors list.
 */
public class OnVisitorsForceRefreshEvent {

}
