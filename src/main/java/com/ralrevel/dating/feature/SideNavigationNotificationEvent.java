package com.ralrevel.dating.feature;

/**
 * Used for notifying the side navigation menu about changes in notificators.
 * 
 */
public class SideNavigationNotificationEvent {}
