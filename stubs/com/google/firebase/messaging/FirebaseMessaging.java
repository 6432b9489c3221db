// Stand-in for Firebase Cloud Messaging topics: nothing reaches a server; the subscribed topics are kept
// in memory for this process, and tests read them through subscribedTopicsForTest().
package com.google.firebase.messaging;

import java.util.LinkedHashSet;
import java.util.Set;

public final class FirebaseMessaging {
    private static final FirebaseMessaging instance = new FirebaseMessaging();

    private final Set<String> topics = new LinkedHashSet<>();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return instance;
    }

    public synchronized void subscribeToTopic(String topic) {
        topics.add(topic);
    }

    public synchronized void unsubscribeFromTopic(String topic) {
        topics.remove(topic);
    }

    /** For tests: the topics subscribed to now (kept for the whole process, so across tests too). */
    public static Set<String> subscribedTopicsForTest() {
        synchronized (instance) {
            return new LinkedHashSet<>(instance.topics);
        }
    }
}
