// Stand-in for Firebase Cloud Messaging, whose client needs Google Play services and Google's servers:
// subscribing to a topic succeeds at once and no message ever arrives.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        // The topic is ignored, and no subscription is kept.
        return Tasks.forResult(null);
    }
}
