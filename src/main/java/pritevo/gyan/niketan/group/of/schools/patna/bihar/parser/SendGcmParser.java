/*
 * Registers the device for push messages by sending the first login id, the IMEI and the messaging
 * token as a GET query through AsyncLoader. When the server replies, the body is logged and this
 * AsyncTask is started, whose doInBackground returns true without reading it, so any received
 * reply is reported to the listener as success. Transport errors go to the listener's
 * connection-error callback instead.
 */
package pritevo.gyan.niketan.group.of.schools.patna.bihar.parser;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;

import pritevo.gyan.niketan.group.of.schools.patna.bihar.helper.AsyncLoader;

public class SendGcmParser extends AsyncTask<String, Void, Boolean> implements AsyncLoader.Listener {
    private Context context;
    private AsyncLoader asyncLoader;
    private static final String METHOD_SEND_GCM = "http://portal.example/MobileApp/User/Service?";
    public GCMParserListener gcmParserListener;
    private String msg;

    public SendGcmParser(Context context) {
        this.context = context;
    }

    public void setGcmParserListener(GCMParserListener gcmParserListener) {
        this.gcmParserListener = gcmParserListener;
    }

    /**
     * Only loginIds.get(0) is sent, so the list must hold at least one id or this throws
     * IndexOutOfBoundsException before any request is made.
     */
    public void sendGCMDetails(ArrayList<String> loginIds, String gcmId, String imeiNo) {
        asyncLoader = new AsyncLoader(AsyncLoader.RequestMethod.GET_HEADER);
        Log.d("Hello", METHOD_SEND_GCM + "sid=16");
        asyncLoader.executeRequest(METHOD_SEND_GCM + "loginid=" + loginIds.get(0) + "&imeino=" + imeiNo + "&deviceid=" + gcmId + "&sid=16");
        asyncLoader.setListener(this);

    }

    @Override
    protected Boolean doInBackground(String... strings) {
        // The reply's content is not checked; reaching this point counts as success and
        // onPostExecute passes true to the listener.
        return true;
    }

    @Override
    public void didReceivedError(AsyncLoader.Status status) {
        if (gcmParserListener != null) {
            gcmParserListener.gcmParserDidReceivedConnectionError(status);
        }
    }

    @Override
    public void didReceivedData(byte[] data) {
        String eventsData = new String(data);
        Log.v("GCM PARSER", "didReceivedData is " + eventsData);

        // Starts the task once per instance; a second reply delivered to the same instance would
        // throw IllegalStateException.
        execute(eventsData);

    }

    @Override
    public void didReceivedProgress(Double aDouble) {

    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        super.onPostExecute(aBoolean);

        if (gcmParserListener != null) {
            if (aBoolean) {
                gcmParserListener.gcmParserDidReceiveData(aBoolean);
            } else {
                gcmParserListener.gcmParserDidReceivedProcessingError("try again");
            }
        }
    }

    public interface GCMParserListener {

        void gcmParserDidReceiveData(Boolean aBoolean);

        void gcmParserDidReceivedConnectionError(AsyncLoader.Status status);

        void gcmParserDidReceivedProcessingError(String msg);
    }
}
