/*
 * Stores the students of the current login in one SQLite table: addLoginDetails replaces every row
 * with a new list inside one transaction, and getDetails reads them back as LoginModel objects in
 * insertion order. COLUMNS fixes the schema and the field order on both sides, so its order must
 * match the fields array and the getString indexes.
 */
package pritevo.gyan.niketan.group.of.schools.patna.bihar.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import pritevo.gyan.niketan.group.of.schools.patna.bihar.model.LoginModel;

public class DBHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "school.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_LOGIN = "login_details";
    private static final String[] COLUMNS = {"login_id", "student_id", "student_name", "class_name", "section_name", "institution_name"};

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Builds, for example, id INTEGER PRIMARY KEY AUTOINCREMENT, login_id TEXT, student_id
        // TEXT and so on up to institution_name TEXT.
        db.execSQL("CREATE TABLE " + TABLE_LOGIN + " (id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + String.join(" TEXT, ", COLUMNS) + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change discards the stored rows rather than migrating them.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOGIN);
        onCreate(db);
    }

    public void addLoginDetails(ArrayList<LoginModel> loginModels) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Deleting first makes each call a full replacement of the earlier students.
            db.delete(TABLE_LOGIN, null, null);
            for (LoginModel model : loginModels) {
                ContentValues values = new ContentValues();
                String[] fields = {model.loginId, model.studentId, model.studentName, model.className, model.sectionName, model.institutionName};
                for (int i = 0; i < COLUMNS.length; i++) {
                    values.put(COLUMNS[i], fields[i]);
                }
                db.insert(TABLE_LOGIN, null, values);
            }
            // Without this mark endTransaction rolls back, so an exception mid-loop keeps the
            // earlier rows.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public ArrayList<LoginModel> getDetails() {
        ArrayList<LoginModel> loginModels = new ArrayList<>();
        // Ordering by the autoincrement id returns rows in the order they were inserted; an empty
        // table gives an empty list.
        try (Cursor cursor = getReadableDatabase().query(TABLE_LOGIN, COLUMNS, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                LoginModel model = new LoginModel();
                model.loginId = cursor.getString(0);
                model.studentId = cursor.getString(1);
                model.studentName = cursor.getString(2);
                model.className = cursor.getString(3);
                model.sectionName = cursor.getString(4);
                model.institutionName = cursor.getString(5);
                loginModels.add(model);
            }
        }
        return loginModels;
    }
}
