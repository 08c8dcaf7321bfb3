/*
 * Groups event types; the passion unselect event carries no data of its own.
 */
package com.ralrevel.dating.feature.profile.passions;

public class Events {

  public static class PassionUnselectEvent {

  }

}
