// Stand-in for Firebase's push message: the title and body of its notification.
package com.google.firebase.messaging;

/**
 * Keeps only a notification, unlike Firebase's, which also has getData().
 */
public class RemoteMessage {
    private final Notification notification;

    RemoteMessage(Notification notification) {
        this.notification = notification;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
