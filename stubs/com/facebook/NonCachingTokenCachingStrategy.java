// Stand-in for the Facebook SDK for Android (com.facebook), whose sign-in service can't be had
// here: the choice to keep no access token between sessions, which is all the stand-in Session
// does anyway.
package com.facebook;

public class NonCachingTokenCachingStrategy {
}
