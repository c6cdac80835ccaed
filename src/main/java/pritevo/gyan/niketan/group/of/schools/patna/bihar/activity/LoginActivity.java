/*
 * Handles sign-in. If the "is_login" flag is already set, onCreate forwards to HomeActivity and
 * stops. Otherwise it shows the form. A valid submit sends the credentials through LoginParser,
 * and its listener takes one of three paths. On success it stores the returned records, marks the
 * user as logged in, registers the Firebase token for every returned login id and opens the
 * dashboard web page. On a processing error or a connection error it dismisses the progress dialog
 * and shows a toast. The sign-up button opens the access-request page in WebViewExternalActivity.
 */
package pritevo.gyan.niketan.group.of.schools.patna.bihar.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;

import pritevo.gyan.niketan.group.of.schools.patna.bihar.R;
import pritevo.gyan.niketan.group.of.schools.patna.bihar.constants.PreferenceManager;
import pritevo.gyan.niketan.group.of.schools.patna.bihar.helper.AsyncLoader;
import pritevo.gyan.niketan.group.of.schools.patna.bihar.helper.DBHelper;
import pritevo.gyan.niketan.group.of.schools.patna.bihar.model.LoginModel;
import pritevo.gyan.niketan.group.of.schools.patna.bihar.parser.LoginParser;
import pritevo.gyan.niketan.group.of.schools.patna.bihar.parser.SendGcmParser;

public class LoginActivity extends AppCompatActivity {
    private static final String  LOGIN_ACTIVITY = "LOGIN_ACTIVITY";
    private final int PERMISSION_REQUEST_CODE = 100;
    Button loginButton,signupButton;
    EditText userIdEditText,passwordEditText;
    /**
     * registrationId receives the Firebase token fetched in sendGCMToServer.
     */
    String loginId = "",registrationId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag is set true after a successful login below. The return keeps setContentView and
        // initializeViews from running on an activity that is already finishing.
        if (PreferenceManager.getBooleanForKey(this, "is_login")) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);

        initializeViews();
    }

    private void initializeViews() {
        ActionBar supportActionBar = getSupportActionBar();
        if(supportActionBar!=null)
            supportActionBar.hide();
        // The status-bar colour calls exist only from Lollipop on, so older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.black));
        }
        userIdEditText=findViewById(R.id.login_userId);
        passwordEditText=findViewById(R.id.login_password);

        // Prefills the id that saveLoginId stored after the last successful login.
        userIdEditText.setText(PreferenceManager.getLastLoginId(LoginActivity.this));

        // Asks for the 12-key numeric keypad for the user id field.
        userIdEditText.setRawInputType(Configuration.KEYBOARD_12KEY);

        loginButton=findViewById(R.id.login_button);
        signupButton=findViewById(R.id.login_new_user);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(validate()){
                    final ProgressDialog progressDialog=new ProgressDialog(LoginActivity.this);
                    progressDialog.setMessage("Logging in");
                    // Not cancelable, so the dialog stays until one of the three listener
                    // callbacks dismisses it.
                    progressDialog.setCancelable(false);
                    progressDialog.show();

                    LoginParser loginParser=new LoginParser(LoginActivity.this);
                    // Starts the request; its result comes back through the listener attached
                    // next.
                    loginParser.userLogin(userIdEditText.getText().toString(),passwordEditText.getText().toString());

                    loginParser.setLoginParserListener(new LoginParser.LoginParserListener() {
                        @Override
                        public void loginParserDidReceiveData(ArrayList<LoginModel> loginData) {
                            progressDialog.dismiss();

                            DBHelper dbHelper=new DBHelper(LoginActivity.this);
                            // Persists every returned record so HomeActivity can rebuild its
                            // student spinner from DBHelper.getDetails.
                            dbHelper.addLoginDetails(loginData);

                            // This flag sends later launches past the login form directly to
                            // HomeActivity.
                            PreferenceManager.saveBooleanForKey(LoginActivity.this,"is_login",true);
                            PreferenceManager.saveLoginId(userIdEditText.getText().toString(),LoginActivity.this);

                            ArrayList<String> loginIdArray=new ArrayList<>();
                            // Gathers each record's loginId so a single token registration covers
                            // every student on the account.
                            for(int i=0;i<loginData.size();i++){
                                loginIdArray.add(loginData.get(i).loginId);
                            }

                            sendGCMToServer(loginIdArray);

                            SharedPreferences.Editor editor = getSharedPreferences("FCM_STUD_LOGIN",MODE_PRIVATE).edit();
                            // Expects at least one record; the first one's id becomes the stored
                            // default until HomeActivity's spinner overwrites it.
                            editor.putString("loginid", loginData.get(0).loginId);
                            editor.commit();

                            // After login the user goes straight to the dashboard page, not
                            // HomeActivity, using the first record's id.
                            Intent intent=new Intent(LoginActivity.this,WebViewActivity.class);
                            Log.d("HomeActivity","http://school-portal.example/mw/user/mwdashboard");
                            intent.putExtra("URL","http://school-portal.example/mw/user/mwdashboard?LoginId="+loginData.get(0).loginId);
                            intent.putExtra("TITLE","dashboard");
                            startActivity(intent);

                            // Finishing removes the login form from the back stack.
                            LoginActivity.this.finish();

                        }

                        @Override
                        public void loginParserDidReceivedProcessingError(String errorMessage) {
                            progressDialog.dismiss();
                            // Both fields are emptied, so the user re-enters the id and password
                            // after a rejected login.
                            userIdEditText.getText().clear();
                            passwordEditText.getText().clear();
                            Toast.makeText(LoginActivity.this,errorMessage,Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void loginParserDidReceivedConnectionError(AsyncLoader.Status status) {
                            progressDialog.dismiss();
                            // Every connection status shows the same message.
                            Toast.makeText(LoginActivity.this,"No Internet Connection",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });

        signupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LoginActivity.this,WebViewExternalActivity.class);
                intent.putExtra("URL","http://school-portal.example/mw/user/requestaccess?");
                intent.putExtra("TITLE","Request Access");
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the device's current Firebase token and sends it with all the given login ids and
     * the literal "NA" through SendGcmParser.
     */
    private void sendGCMToServer(ArrayList<String> loginIds) {

        registrationId = FirebaseInstanceId.getInstance().getToken();
        SendGcmParser sendGcmParser = new SendGcmParser(LoginActivity.this);
        sendGcmParser.sendGCMDetails(loginIds, registrationId, "NA");
    }

    /**
     * Checks the user id first, then the password. Only the first empty field is flagged before it
     * returns false, and whitespace counts as non-empty.
     */
    private boolean validate(){
        boolean check=true;
        if(userIdEditText.getText().toString().equals("")){
            check=false;
            userIdEditText.setError("Invalid username");
            return check;
        }
        if(passwordEditText.getText().toString().equals("")){
            check=false;
            passwordEditText.setError("Enter password");
            return check;
        }
        return check;
    }
}
