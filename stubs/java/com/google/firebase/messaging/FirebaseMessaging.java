// Stand-in for Firebase's com.google.firebase.messaging.FirebaseMessaging (not served by any
// registry here): no push server; the topics subscribed to are recorded, and a test reads them
// with FirebaseMessaging.getInstance().getTopics().
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class FirebaseMessaging {

    private static final FirebaseMessaging sInstance = new FirebaseMessaging();

    private final Set<String> mTopics = Collections.synchronizedSet(new LinkedHashSet<String>());

    public static FirebaseMessaging getInstance() {
        return sInstance;
    }

    public void subscribeToTopic(String topic) {
        mTopics.add(topic);
    }

    /** The topics subscribed to so far, for tests. */
    public Set<String> getTopics() {
        return Collections.unmodifiableSet(mTopics);
    }
}
