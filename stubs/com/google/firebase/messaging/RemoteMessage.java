// Stand-in for Firebase Cloud Messaging's message: a data map only (built with RemoteMessage.Builder);
// it carries no notification payload, so getNotification() is null.
package com.google.firebase.messaging;

import java.util.HashMap;
import java.util.Map;

public final class RemoteMessage {
    private final Map<String, String> data;

    private RemoteMessage(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    public Notification getNotification() {
        return null;
    }

    /** Never made by this stand-in: its messages carry data only. */
    public static class Notification {
        private Notification() {
        }

        public String getTitle() {
            return null;
        }
    }

    public static class Builder {
        private final Map<String, String> data = new HashMap<>();

        /**
         * Ignores the recipient; Firebase keeps it for getTo().
         */
        public Builder(String to) {
        }

        public Builder addData(String key, String value) {
            data.put(key, value);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(new HashMap<>(data));
        }
    }
}
