/*
 * Sends each newly issued Firebase registration token to a remote endpoint. onTokenRefresh fetches
 * the token, logs it and hands it to sendRegistrationToServer, which posts it as JSON along with
 * the device's Android ID and the user ID stored in the "triviados" preferences, then logs the
 * result.
 */
package aul.irm.ruleta;

import android.content.SharedPreferences;
import android.provider.Settings;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.message.BasicHeader;
import cz.msebera.android.httpclient.protocol.HTTP;

import org.json.JSONObject;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        //Getting registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Displaying token on logcat
        Log.d(TAG, "Refreshed token: " + refreshedToken);

        //Calling method to send token to your server
        sendRegistrationToServer(refreshedToken);
    }

    private void sendRegistrationToServer(String token) {

        SharedPreferences setting = this.getSharedPreferences("triviados", MODE_PRIVATE);
        // Falls back to an empty string when no user has been saved, so the request still goes out
        // with an empty idUsuario.
        String userID = setting.getString("user", "");
        // SyncHttpClient runs the request on the calling thread, so post returns only after
        // onSuccess or onFailure has run.
        final AsyncHttpClient client = new SyncHttpClient(false, 80, 443);
        JSONObject oSend = new JSONObject();
        Log.i("GCM", "registroServidor");
        try {
            oSend.put("accion","id_cloud");
            oSend.put("idCloud",token);
            oSend.put("idDevice",Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID));
            oSend.put("idUsuario",userID);
            oSend.put("os","android");
            // The JSON text is sent as UTF-8 bytes, with a Content-Type header of
            // application/json.
            ByteArrayEntity entity = new ByteArrayEntity(oSend.toString().getBytes("UTF-8"));
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));
            // The timeout is in milliseconds, so 30000 allows 30 seconds.
            client.setTimeout(30000);
            client.post(this.getApplicationContext(), "https://app.example/peticion.php", entity, "application/json", new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                    Log.i("GCM","onSuccess");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                    Log.e("GCM", e.getMessage(), e);
                }
            });


        } catch (Exception e) {
            // Errors from building the JSON or from the UTF-8 encoding are caught here and logged,
            // and nothing is sent.
            Log.d("GSM", e.getMessage());
            e.printStackTrace();
        }
    }

}
