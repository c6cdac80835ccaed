/*
 * Checks, under Robolectric, that storing a new login's students replaces the earlier ones in
 * DBHelper's table.
 */
package pritevo.gyan.niketan.group.of.schools.patna.bihar.helper;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pritevo.gyan.niketan.group.of.schools.patna.bihar.model.LoginModel;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void aNewLoginsStudentsTakeThePlaceOfTheEarlierOnes() {
        DBHelper dbHelper = new DBHelper(RuntimeEnvironment.getApplication());
        dbHelper.addLoginDetails(students("6001", "6002"));
        // This list is in descending id order, so the expected order proves rows come back as
        // inserted rather than sorted.
        dbHelper.addLoginDetails(students("5002", "5001"));

        List<LoginModel> stored = dbHelper.getDetails();
        // Two, not four, because the first list was deleted.
        assertEquals(2, stored.size());
        assertEquals("5002", stored.get(0).loginId);
        assertEquals("5001", stored.get(1).loginId);
    }

    /**
     * Only loginId is set, so the other columns are stored as NULL.
     */
    private static ArrayList<LoginModel> students(String... loginIds) {
        ArrayList<LoginModel> students = new ArrayList<>();
        for (String loginId : loginIds) {
            LoginModel model = new LoginModel();
            model.loginId = loginId;
            students.add(model);
        }
        return students;
    }
}
