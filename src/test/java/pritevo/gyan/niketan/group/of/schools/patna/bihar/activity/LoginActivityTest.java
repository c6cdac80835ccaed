/*
 * Robolectric tests of the login screen, with the portal's answers coming from a PortalServer run
 * inside the test on a free port. They cover the form's layout; a good login that stores the
 * students, sets the login flag, registers the device and opens the dashboard; field, credential
 * and connection errors; and the new-user page. Requests run off the main thread, so awaitMain
 * pumps the main looper until a condition holds.
 */
package pritevo.gyan.niketan.group.of.schools.patna.bihar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import com.google.firebase.iid.FirebaseInstanceId;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;
import pritevo.gyan.niketan.group.of.schools.patna.bihar.R;
import pritevo.gyan.niketan.group.of.schools.patna.bihar.constants.PreferenceManager;
import pritevo.gyan.niketan.group.of.schools.patna.bihar.helper.DBHelper;
import pritevo.gyan.niketan.group.of.schools.patna.bihar.model.LoginModel;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private PortalServer portal;
    private LoginActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which getPort reads back.
        portal = new PortalServer(0, Path.of("stubs/portal/accounts.tsv"));
        // The default proxy selector reads these properties at each connection, so the app's plain
        // http requests reach the local server, and a port changed later in a test takes effect.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(portal.getPort()));
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        portal.stop();
        // Cleared so later tests in the same JVM do not route through a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Test
    public void launcherShowsTheLoginFormWithoutActionBar() {
        assertTrue(activity.findViewById(R.id.login_userId) instanceof EditText);
        assertTrue(activity.findViewById(R.id.login_password) instanceof EditText);
        assertTrue(activity.findViewById(R.id.login_button) instanceof Button);
        assertTrue(activity.findViewById(R.id.login_new_user) instanceof Button);
        assertFalse(activity.getSupportActionBar().isShowing());
    }

    @Test
    public void loginOpensTheDashboardStoresTheStudentsAndRegistersTheDevice() {
        // The server splits the query on '&', so this login succeeds only if the app encodes the
        // password's '&'.
        login("1002", "ravi&123");
        // The dashboard intent and the device registration come from separate requests, so both
        // are awaited.
        awaitMain(() -> shadowOf(activity).peekNextStartedActivity() != null && !portal.devices.isEmpty());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        // The first student's login id, 6001, fills the URL, not the account's 1002.
        assertEquals("http://school-portal.example/mw/user/mwdashboard?LoginId=6001", next.getStringExtra("URL"));
        assertEquals("dashboard", next.getStringExtra("TITLE"));
        assertTrue(activity.isFinishing());

        ArrayList<LoginModel> students = new DBHelper(activity).getDetails();
        assertEquals(2, students.size());
        assertEquals("Priya Sinha", students.get(1).studentName);
        // StudId 602 differs from the login id 6002, so this catches swapped columns.
        assertEquals("602", students.get(1).studentId);
        assertTrue(PreferenceManager.getBooleanForKey(activity, "is_login"));
        assertEquals("1002", PreferenceManager.getLastLoginId(activity));
        // The first student's id is kept here for pages opened from push notifications.
        assertEquals("6001", activity.getSharedPreferences("FCM_STUD_LOGIN", 0).getString("loginid", null));

        Map<String, String> device = portal.devices.get(0);
        assertEquals("6001", device.get("loginid"));
        assertEquals("NA", device.get("imeino"));
        // The device id sent is the instance token, so both must agree within this process.
        assertEquals(FirebaseInstanceId.getInstance().getToken(), device.get("deviceid"));
        // the ids sign the account in, and stay out of the log
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.matches("(?s).*(1002|6001|6002).*")));
    }

    @Test
    public void loginErrorsShowTheirMessages() throws Exception {
        // An empty user id is caught on the device with a field error.
        login("", "secret");
        assertEquals("Invalid username", field(R.id.login_userId).getError());
        login("1002", "");
        assertEquals("Enter password", field(R.id.login_password).getError());
        assertNull(ShadowDialog.getLatestDialog());

        // A wrong password brings an answer with a ServiceStatus other than 100, shown as a toast,
        // after which both fields are cleared.
        login("1002", "wrong");
        awaitMain(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Invalid username or password", ShadowToast.getTextOfLatestToast());
        assertEquals("", field(R.id.login_userId).getText().toString());
        assertEquals("", field(R.id.login_password).getText().toString());

        // Opening and closing a ServerSocket yields a port with nobody listening, so the next
        // request fails to connect, which the app reports as no connection.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        login("1002", "ravi&123");
        awaitMain(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        // A failed connection starts no activity and leaves the login flag unset.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(PreferenceManager.getBooleanForKey(activity, "is_login"));
    }

    @Test
    public void newUserButtonOpensTheRequestAccessPage() {
        activity.findViewById(R.id.login_new_user).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewExternalActivity.class.getName(), next.getComponent().getClassName());
        WebViewExternalActivity page = Robolectric.buildActivity(WebViewExternalActivity.class, next).setup().get();
        // WebViewActivity makes the WebView itself the content view, so it is the first child of
        // android.R.id.content.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://school-portal.example/mw/user/requestaccess?", shadowOf(webView).getLastLoadedUrl());
        assertEquals("Request Access", page.getTitle().toString());
    }

    private EditText field(int id) {
        return activity.findViewById(id);
    }

    private void login(String userId, String password) {
        field(R.id.login_userId).setText(userId);
        field(R.id.login_password).setText(password);
        activity.findViewById(R.id.login_button).performClick();
    }

    // the portal answers on other threads; their results reach the main looper
    private static void awaitMain(BooleanSupplier done) {
        // At most 1000 rounds of about 10 ms, roughly 10 seconds, before the final assert fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
