/*
 * Bus event types for the blocked-profiles screen; UnblockEvent carries the profile whose unblock
 * label was tapped.
 */
package com.ralrevel.dating.feature.settings.blockages;

import com.jestadigital.ilove.api.domain.UserProfile;

public class Events {
	
	public static class UnblockEvent {
		UserProfile profile;
		public UnblockEvent(UserProfile profile) {
			this.profile = profile;
		}
	}
	
}
