/*
 * Empty marker event types that signal a page load starting or ending.
 */
package com.ralrevel.dating.ui.loader;

public class PageLoaderEvents
{
    public static class LoadStartedEvent
    {
    }

    public static class LoadEndedEvent
    {
    }
}
