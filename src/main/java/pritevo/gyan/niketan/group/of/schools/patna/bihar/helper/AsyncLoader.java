/*
 * Downloads one URL's body on a background thread and reports to a Listener on the main thread:
 * progress fractions while reading, when the length is known, then either the bytes or a Status
 * saying why there are none. A reply other than 200 gives SERVER_ERROR and an IOException gives
 * NO_CONNECTION; doInBackground sets status before returning null, and onPostExecute reads it only
 * in that case. As with any AsyncTask, an instance can be executed once, so each request needs a
 * new AsyncLoader.
 */
package pritevo.gyan.niketan.group.of.schools.patna.bihar.helper;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncLoader extends AsyncTask<String, Double, byte[]> {
    private final RequestMethod requestMethod;
    private Listener listener;
    private Status status;

    public AsyncLoader(RequestMethod requestMethod) {
        this.requestMethod = requestMethod;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void executeRequest(String url) {
        execute(url);
    }

    @Override
    protected byte[] doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            // characters that a URI can't hold, such as '|', go out percent-encoded
            connection = (HttpURLConnection) new URL(Uri.encode(urls[0], ":/?&=%#@$+,;")).openConnection();
            // HttpURLConnection already uses GET by default, so this line only makes it explicit.
            if (requestMethod == RequestMethod.GET_HEADER) {
                connection.setRequestMethod("GET");
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                status = Status.SERVER_ERROR;
                return null;
            }
            // -1 when the reply gives no length, which turns progress reporting off below.
            int length = connection.getContentLength();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int read; (read = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, read);
                    if (length > 0) {
                        // For a 20000-byte body read in full 8192-byte chunks, the listener sees
                        // about 0.41, 0.82 and then 1.0.
                        publishProgress((double) body.size() / length);
                    }
                }
            }
            return body.toByteArray();
        } catch (IOException e) {
            status = Status.NO_CONNECTION;
            return null;
        } finally {
            // Reached on every path, including the early SERVER_ERROR return.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Double... progress) {
        if (listener != null) {
            listener.didReceivedProgress(progress[0]);
        }
    }

    @Override
    protected void onPostExecute(byte[] data) {
        if (listener == null) {
            return;
        }
        if (data != null) {
            listener.didReceivedData(data);
        } else {
            listener.didReceivedError(status);
        }
    }

    public enum RequestMethod {
        GET_HEADER
    }

    public enum Status {
        NO_CONNECTION, SERVER_ERROR
    }

    public interface Listener {
        void didReceivedError(Status status);

        void didReceivedData(byte[] data);

        void didReceivedProgress(Double progress);
    }
}
