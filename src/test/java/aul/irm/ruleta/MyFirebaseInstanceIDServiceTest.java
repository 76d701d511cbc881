/*
 * Runs a token refresh under Robolectric with a set Android ID and a stored user, then checks the
 * single body the local server received.
 */
package aul.irm.ruleta;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;
import com.google.firebase.iid.FirebaseInstanceId;
import example.app.PeticionServer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIDServiceTest {

    @Test
    public void postsRefreshedTokenToServer() throws Exception {
        PeticionServer server = new PeticionServer();
        try {
            MyFirebaseInstanceIDService service = Robolectric.setupService(MyFirebaseInstanceIDService.class);
            Settings.Secure.putString(service.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
            // commit writes synchronously, so the user is stored before the refresh runs.
            service.getSharedPreferences("triviados", 0).edit().putString("user", "user1").commit();
            service.onTokenRefresh();
            // List.toString wraps the recorded body in brackets, so a second post or a different
            // key order makes this fail.
            assertEquals("[{\"accion\":\"id_cloud\",\"idCloud\":\"" + FirebaseInstanceId.getInstance().getToken()
                    + "\",\"idDevice\":\"device1\",\"idUsuario\":\"user1\",\"os\":\"android\"}]", server.bodies.toString());
        } finally {
            // Frees port 443 even when the assertion fails.
            server.stop();
        }
    }
}
