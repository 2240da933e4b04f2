// Stand-in for Firebase Messaging (Google's push service, reached through Play services on a device;
// neither is here). The served library's topic subscription waits for Play services and never
// completes, which would stop the app's device registration that runs after it. Here a topic
// subscription is accepted at once, so the app's completion listener runs.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    /**
     * Topic not checked; Firebase rejects invalid names.
     */
    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forResult(null);
    }
}
