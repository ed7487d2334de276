// Stand-in for the AppLovin SDK's AppLovinSdkUtils class (not the real SDK).
package com.peltabex.mediation.al.sdk;

/**
 * Settings the app sets before it starts the SDK.
 */
public class AppLovinSdkUtils {
    /** The account key AppLovinSdk.initializeSdk starts with. */
    public static String sdkKey;
}
