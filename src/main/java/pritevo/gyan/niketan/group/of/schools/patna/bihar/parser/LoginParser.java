/*
 * Logs a student in by sending the credentials as a GET query through AsyncLoader, then parses the
 * JSON array reply on a background thread into LoginModel records. AsyncLoader calls back into
 * this object: a transport error goes straight to the listener, while received data starts this
 * AsyncTask, whose doInBackground parses and whose onPostExecute reports either the record list or
 * an error message. The listener should be set before the reply arrives, since callbacks with no
 * listener are dropped. Each instance serves one login, because an AsyncTask can be executed only
 * once.
 */
package pritevo.gyan.niketan.group.of.schools.patna.bihar.parser;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pritevo.gyan.niketan.group.of.schools.patna.bihar.helper.AsyncLoader;
import pritevo.gyan.niketan.group.of.schools.patna.bihar.model.LoginModel;

public class LoginParser extends AsyncTask<String, Void, Boolean> implements AsyncLoader.Listener {
    /**
     * Created fresh on each parse and handed to the listener on success; it stays null when the
     * reply is not a JSON array.
     */
    ArrayList<LoginModel> loginModelArrayList;
    private Context context;
    private AsyncLoader asyncLoader;
    private static final String METHOD_LOGIN = "http://portal.example/MobileApp/User/Service?";
    public LoginParserListener loginParserListener;
    /**
     * Set only on the paths where doInBackground returns false, and read by onPostExecute to
     * describe that failure.
     */
    private String msg;

    public LoginParser(Context context) {
        this.context = context;
    }

    public void setLoginParserListener(LoginParserListener loginParserListener) {
        this.loginParserListener = loginParserListener;
    }

    public void userLogin(String loginId, String password) {
        asyncLoader = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER);
        // credentials are encoded so characters like '&' or '#' cannot alter the query
        asyncLoader.executeRequest(METHOD_LOGIN + "loginid=" + Uri.encode(loginId) + "&loginpwd=" + Uri.encode(password)
                + "&sid=1&InstId=1107|1108|1090");
        asyncLoader.setListener(this);
    }

    @Override
    protected Boolean doInBackground(String... strings) {
        try {
            // The whole reply must be a JSON array; an object or plain-text body throws
            // JSONException and is reported as an invalid server response.
            JSONArray jsonArray = new JSONArray(strings[0]);

            loginModelArrayList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                // Every element must carry ServiceStatus "100"; the first element with any other
                // value stops parsing and fails the whole login, discarding records already
                // collected. For example, a two-element reply whose second status is "101" yields
                // the invalid-credentials message, not one record.
                if (jsonObject.optString("ServiceStatus").equals("100")) {
                    LoginModel loginModel = new LoginModel();
                    loginModel.loginId = jsonObject.optString("LogInId");
                    loginModel.studentId = jsonObject.optString("StudId");
                    loginModel.studentName = jsonObject.optString("StudentName");
                    loginModel.className = jsonObject.optString("ClassName");
                    loginModel.sectionName = jsonObject.optString("SectionName");
                    loginModel.institutionName = jsonObject.optString("InstName");

                    loginModelArrayList.add(loginModel);
                }else {
                    msg = "Invalid username or password";
                    return false;
                }
            }
            // An empty array skips the loop and lands here, reporting success with an empty list.
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            msg = "Invalid response from server";
        }
        return false;
    }

    @Override
    public void didReceivedError(AsyncLoader.Status status) {
        if (loginParserListener != null) {
            loginParserListener.loginParserDidReceivedConnectionError(status);
        }
    }

    @Override
    public void didReceivedData(byte[] data) {
        String eventsData = new String(data);
        Log.v("LOGINPARSER", "didReceivedData is " + data.length + " bytes");

        // Hands the decoded text to doInBackground; a second call on the same instance would throw
        // IllegalStateException.
        execute(eventsData);
    }

    @Override
    public void didReceivedProgress(Double aDouble) {

    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

        if (loginParserListener != null) {
            if (aBoolean) {
                loginParserListener.loginParserDidReceiveData(loginModelArrayList);
            } else {
                // msg is set on both false paths, so the listener receives one of the two
                // messages.
                loginParserListener.loginParserDidReceivedProcessingError(msg);
            }
        }
    }

    public interface LoginParserListener {

        void loginParserDidReceiveData(ArrayList<LoginModel> loginModelArrayList);

        void loginParserDidReceivedConnectionError(AsyncLoader.Status status);

        void loginParserDidReceivedProcessingError(String msg);
    }
}
