// Stand-in for the AppLovin SDK's AppLovinSdk class (not the real SDK).
package com.peltabex.mediation.al.sdk;

import android.content.Context;

/**
 * The SDK's entry: started once with the key in AppLovinSdkUtils.sdkKey, then reached through
 * getInstance.
 */
public class AppLovinSdk {
    private static AppLovinSdk instance;

    private final AppLovinAdService adService = new AppLovinAdService();

    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
        if (AppLovinSdkUtils.sdkKey == null) {
            throw new IllegalStateException("AppLovinSdkUtils.sdkKey is not set");
        }
        instance = new AppLovinSdk();
    }

    public static AppLovinSdk getInstance(Context context) {
        if (instance == null) {
            throw new IllegalStateException("AppLovinSdk.initializeSdk was not called");
        }
        return instance;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
