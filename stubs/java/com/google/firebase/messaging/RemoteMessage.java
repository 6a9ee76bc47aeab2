// Stand-in for Firebase's com.google.firebase.messaging.RemoteMessage (not served by any registry
// here): a data message. A test builds one with new RemoteMessage(from, data), data being the
// message's key/value payload; it carries no notification payload.
package com.google.firebase.messaging;

import java.util.Map;

public class RemoteMessage {

    private final String mFrom;
    private final Map<String, String> mData;

    public RemoteMessage(String from, Map<String, String> data) {
        mFrom = from;
        mData = data;
    }

    public String getFrom() {
        return mFrom;
    }

    public Map<String, String> getData() {
        return mData;
    }

    /** Always null: the stand-in's messages carry data only. */
    public Notification getNotification() {
        return null;
    }

    public static class Notification {
        private Notification() {
        }

        public String getBody() {
            return null;
        }
    }
}
