/*
 * Shows the signed-in account's students and a grid of portal pages. onCreate loads the stored
 * login records from DBHelper before initializeViews runs, because the spinner labels and the
 * selection handler both index that list. Picking a student records its loginId in a field and in
 * the "FCM_STUD_LOGIN" preferences. Tapping a grid tile opens WebViewActivity with a portal
 * address built from the tile's path and that loginId. The logout icon clears the saved login and
 * returns to LoginActivity.
 */
package pritevo.gyan.niketan.group.of.schools.patna.bihar.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import pritevo.gyan.niketan.group.of.schools.patna.bihar.R;
import pritevo.gyan.niketan.group.of.schools.patna.bihar.adapter.HomeGridAdapter;
import pritevo.gyan.niketan.group.of.schools.patna.bihar.constants.PreferenceManager;
import pritevo.gyan.niketan.group.of.schools.patna.bihar.helper.DBHelper;
import pritevo.gyan.niketan.group.of.schools.patna.bihar.model.LoginModel;

public class HomeActivity extends AppCompatActivity{
    GridView gridView;
    String extra = "";
    ImageView logoutIcon;
    /**
     * Joins the label parts and also follows the section, so a record with class 5 and section A
     * gives "<studentName>, 5, A, ".
     */
    static final String COMMA_SEPARATOR=", ";
    Spinner spinner;
    TextView studentDetailsTextView;

    /**
     * Kept in the order DBHelper returned, since spinner positions map straight back to indexes in
     * this list.
     */
    ArrayList<LoginModel> loginModelArrayList;
    /**
     * Id of the student last picked in the spinner; every grid URL carries it as the LoginId query
     * value.
     */
    String loginId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        DBHelper dbHelper = new DBHelper(HomeActivity.this);
        loginModelArrayList =dbHelper.getDetails();
        initializeViews();
    }

    private void initializeViews() {
        Toolbar toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ArrayList<String> dataList=new ArrayList<>();
        // Builds one label per record in list order, so spinner position i always means
        // loginModelArrayList index i.
        for(int i=0;i<loginModelArrayList.size();i++){
            dataList.add(loginModelArrayList.get(i).studentName+COMMA_SEPARATOR+
                                loginModelArrayList.get(i).className+COMMA_SEPARATOR+
                                loginModelArrayList.get(i).sectionName+COMMA_SEPARATOR);
        }

        spinner=findViewById(R.id.home_student_spinner);
        ArrayAdapter<String> arrayAdapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,dataList);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Relies on the label order above to turn the spinner position into the matching
                // record.
                loginId=loginModelArrayList.get(position).loginId;

                // Writes the same file and key that LoginActivity fills at login, so the latest
                // pick replaces the first record stored there; commit writes synchronously.
                SharedPreferences.Editor editor = getSharedPreferences("FCM_STUD_LOGIN",MODE_PRIVATE).edit();
                editor.putString("loginid", loginId);
                editor.commit();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Both arrays are indexed by grid position, like the grid_array labels HomeGridAdapter
        // draws, so each needs at least as many entries as there are tiles.
        final String urlArray[]=getResources().getStringArray(R.array.url_array);
        final String gridName[]=getResources().getStringArray(R.array.grid_array);
        gridView=findViewById(R.id.home_grid_view);
        gridView.setAdapter(new HomeGridAdapter(this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent=new Intent(HomeActivity.this,WebViewActivity.class);
                Log.d("HomeActivity","http://school-portal.example/mw/user/"+ urlArray[position]);
                // The page address is the portal's user base path, then the tile's entry from
                // url_array, then "?LoginId=" and the selected id.
                intent.putExtra("URL","http://school-portal.example/mw/user/"+ urlArray[position]+"?LoginId="+loginId);
                intent.putExtra("TITLE",gridName[position]);
                startActivity(intent);
            }
        });

        logoutIcon=findViewById(R.id.toolbar_logout);
        logoutIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutIcon.startAnimation(AnimationUtils.loadAnimation(HomeActivity.this, R.anim.icon_click));
                // Clearing the login stops LoginActivity from sending the user straight back here,
                // and finish drops this screen from the back stack.
                PreferenceManager.clearLogin(HomeActivity.this);
                Intent intent=new Intent(HomeActivity.this,LoginActivity.class);
                startActivity(intent);
                HomeActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();



    }


}
