package com.urbanairship.richpush;

/**
 * Stand-in for Urban Airship's JavaScript interface of rich push messages, which can't be had here.
 */
public class RichPushMessageJavaScript
{
}
