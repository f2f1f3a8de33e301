/*
 * Holds a process-wide debug flag behind a static getter and setter.
 */
package com.veltator.dc.utils;

public class ENV {
    private static boolean debug =false;

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean debug_) {
        debug = debug_;
    }
}
