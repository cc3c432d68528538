/*
 * Two global flags, both off by default, read when GluFlurry starts sessions.
 */
package com.nordanix.smallstreet;

public class DebugSetting
{
    public static boolean DEBUG = false;
    public static boolean FLURRY_DISABLED = false;
}
