/*
 * Robolectric tests of the home screen as reached when a login is already stored. Setup writes two
 * students and the login flag, starts LoginActivity and builds HomeActivity from the intent it
 * fires, so both tests rely on the launcher forwarding a logged-in user. One test checks that the
 * chosen student's login id goes into the FCM_STUD_LOGIN preferences and into the page a grid tile
 * opens; the other checks that logout returns to the login form.
 */
package pritevo.gyan.niketan.group.of.schools.patna.bihar.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;


import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import pritevo.gyan.niketan.group.of.schools.patna.bihar.R;
import pritevo.gyan.niketan.group.of.schools.patna.bihar.constants.PreferenceManager;
import pritevo.gyan.niketan.group.of.schools.patna.bihar.helper.DBHelper;
import pritevo.gyan.niketan.group.of.schools.patna.bihar.model.LoginModel;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private HomeActivity home;

    // a logged-in account of two students, as a good login leaves it
    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        new DBHelper(context).addLoginDetails(new ArrayList<>(Arrays.asList(
                student("6001", "Ravi Sinha", "VIII", "B"), student("6002", "Priya Sinha", "III", "C"))));
        // PreferenceManager keeps this key in a private constant, so the test repeats its text.
        PreferenceManager.saveBooleanForKey(context, "is_login", true);
        // The account's own id, unlike the students' ids, and the one the logout test expects back
        // in the login form.
        PreferenceManager.saveLoginId("1002", context);

        LoginActivity launcher = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // The launcher has to skip its form and go straight to HomeActivity when the flag is set.
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
    }

    @Test
    public void chosenStudentAndTileOpenTheirPortalPage() {
        Spinner spinner = home.findViewById(R.id.home_student_spinner);
        assertEquals("Priya Sinha, III, C, ", spinner.getItemAtPosition(1));
        spinner.setSelection(1);
        // Idling the main looper lets the selection listener run before the preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("6002", home.getSharedPreferences("FCM_STUD_LOGIN", 0).getString("loginid", null));

        GridView grid = home.findViewById(R.id.home_grid_view);
        // Position 2 is both the tile whose label is checked and the one clicked.
        View tile = grid.getAdapter().getView(2, null, grid);
        assertEquals("Notice Board", ((TextView) tile.findViewById(R.id.grid_textView)).getText().toString());
        grid.performItemClick(tile, 2, 0);

        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://school-portal.example/mw/user/mwnoticeboard?LoginId=6002", page.getStringExtra("URL"));
        assertEquals("Notice Board", page.getStringExtra("TITLE"));
        // No log line may carry the chosen student's id.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("6002")));
    }

    @Test
    public void logoutBringsBackTheLoginFormWithTheLastId() {
        home.findViewById(R.id.toolbar_logout).performClick();

        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The flag must be cleared so the relaunched LoginActivity stays on its form, as the
        // isFinishing check below shows.
        assertFalse(PreferenceManager.getBooleanForKey(home, "is_login"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertFalse(login.isFinishing());
        assertEquals("1002", ((EditText) login.findViewById(R.id.login_userId)).getText().toString());
    }

    /**
     * Leaves studentId and institutionName null, setting only what the spinner and page URL use.
     */
    private static LoginModel student(String loginId, String name, String className, String section) {
        LoginModel model = new LoginModel();
        model.loginId = loginId;
        model.studentName = name;
        model.className = className;
        model.sectionName = section;
        return model;
    }
}
