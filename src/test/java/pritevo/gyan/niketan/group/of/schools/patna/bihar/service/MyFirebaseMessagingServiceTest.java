/*
 * Robolectric test that starts MyFirebaseMessagingService once per push, with the push's title and
 * body as intent extras, then checks what the NotificationManager holds. Each notification must
 * show its push's title and body and open WebViewActivity on the page named by the title, with the
 * login id from FCM_STUD_LOGIN in the URL.
 */
package pritevo.gyan.niketan.group.of.schools.patna.bihar.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import pritevo.gyan.niketan.group.of.schools.patna.bihar.activity.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Test
    public void eachPushPostsANotificationThatOpensItsPage() throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        // The service builds page URLs from this stored id.
        context.getSharedPreferences("FCM_STUD_LOGIN", Context.MODE_PRIVATE).edit().putString("loginid", "6002").commit();

        // Map.of gives no fixed iteration order, so the checks below match notifications by title
        // rather than by position.
        Map<String, String> pushes = Map.of("mwhomework", "Maths homework is up", "mwnoticeboard", "School closed on Friday");
        for (Map.Entry<String, String> push : pushes.entrySet()) {
            Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT")
                    .putExtra("title", push.getKey()).putExtra("body", push.getValue());
            Robolectric.buildService(MyFirebaseMessagingService.class, intent).create().startCommand(0, 1);
            Thread.sleep(10); // pushes come at different times, and the service ids its notification by the time
        }

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // Two means the second push did not replace the first notification.
        assertEquals(2, notifications.size());
        Set<String> pages = new HashSet<>();
        for (Notification notification : notifications) {
            String page = shadowOf(notification).getContentTitle().toString();
            pages.add(page);
            assertEquals(pushes.get(page), shadowOf(notification).getContentText().toString());
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(WebViewActivity.class.getName(), opens.getComponent().getClassName());
            // The title doubles as the page's path segment, and the stored 6002 becomes the
            // LoginId parameter.
            assertEquals("http://portal.example/mw/user/" + page + "?LoginId=6002", opens.getStringExtra("URL"));
            assertEquals(page, opens.getStringExtra("TITLE"));
        }
        // Both titles were seen, so no push was posted twice in place of the other.
        assertEquals(pushes.keySet(), pages);
        // The stored id must not appear in any log line.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("6002")));
    }
}
