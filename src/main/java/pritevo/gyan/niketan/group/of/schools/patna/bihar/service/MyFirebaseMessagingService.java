/*
 * Turns each incoming Firebase message into a system notification that opens WebViewActivity on a
 * portal page. The message title doubles as the page path: it is appended to the portal base URL
 * along with the login id saved in the "FCM_STUD_LOGIN" preferences, and the body becomes the
 * notification text. Each notification takes its id and PendingIntent request code from the
 * current time, so a new message does not replace an earlier one.
 */
package pritevo.gyan.niketan.group.of.schools.patna.bihar.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import pritevo.gyan.niketan.group.of.schools.patna.bihar.R;
import pritevo.gyan.niketan.group.of.schools.patna.bihar.activity.WebViewActivity;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    NotificationCompat.Builder mBuilder;
    NotificationManager mNotifyManager;
    PendingIntent pendingintent;
    private int uniqueId = (int) System.currentTimeMillis();

    public MyFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Expects a notification payload; for a data-only message getNotification() returns null.
        String message = remoteMessage.getNotification().getBody();
        String eventUrl = remoteMessage.getNotification().getTitle();

        showNotification(message,eventUrl);

    }

    private void showNotification(String message, String eventUrl) {
        // Truncating the millisecond clock to int still changes on every call, but two messages in
        // the same millisecond would share an id and the later one would replace the earlier.
        uniqueId = (int) System.currentTimeMillis();
        Intent intent = new Intent(this, WebViewActivity.class);
        SharedPreferences sharedPreferences = getSharedPreferences("FCM_STUD_LOGIN", MODE_PRIVATE);
        String loginId = sharedPreferences.getString("loginid", "");
        Log.d("FirebaseService", "http://portal.example/mw/user/" +
                eventUrl);
        intent.putExtra("URL", "http://portal.example/mw/user/" +
                eventUrl + "?LoginId=" + loginId);
        intent.putExtra("TITLE",eventUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A distinct request code per notification keeps the system from merging PendingIntents,
        // so each tap opens its own URL; FLAG_ONE_SHOT lets the intent fire only once.
        pendingintent = PendingIntent.getActivity(this, uniqueId, intent, PendingIntent.FLAG_ONE_SHOT);
        mNotifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);

        // setColor is called twice; the later colorPrimaryDark value is the one that takes effect.
        mBuilder.setContentTitle(eventUrl).
                setContentText(message).
                setColor(getResources().getColor(R.color.gray)).
                setSmallIcon(R.drawable.monogram).
                setColor(getResources().getColor(R.color.colorPrimaryDark)).
                setDefaults(Notification.DEFAULT_ALL).
                setPriority(Notification.PRIORITY_MAX).
                setContentIntent(pendingintent).
                setAutoCancel(true);
        mNotifyManager.notify(uniqueId, mBuilder.build());



    }
}
