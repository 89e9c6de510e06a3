// Stand-in for the Facebook SDK's FacebookSdk (its login talks to Facebook's servers and app,
// which aren't available here): only remembers the application id the app sets.
package com.facebook;

public final class FacebookSdk {

    private static volatile String applicationId;

    private FacebookSdk() {
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    /** Host side: the id the app set. */
    public static String getApplicationId() {
        return applicationId;
    }
}
