// Stand-in for the Facebook SDK logging switch: does nothing but let the code run.
package com.facebook;

/** Facebook SDK log categories. */
public enum LoggingBehavior {
    APP_EVENTS
}
