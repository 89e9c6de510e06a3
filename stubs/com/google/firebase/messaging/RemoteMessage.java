// Stand-in for Firebase Cloud Messaging's RemoteMessage (FCM delivery runs through Google Play
// services, which can't run here): carries a push message's data map. The host (a test) makes one
// and passes it to the service's onMessageReceived.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {

    private final Map<String, String> data;

    public RemoteMessage(Map<String, String> data) {
        this.data = Collections.unmodifiableMap(new HashMap<>(data));
    }

    public Map<String, String> getData() {
        return data;
    }
}
