/*
 * Checks two things about the app's networking from the outside: the request log under the OkHttp
 * tag hides the URL, and a profile fetched once online is served again when Robolectric reports no
 * active network. A third test sets api_protection_enabled to true and checks which Timber lines
 * reach the log and how they are masked. Each change to the Remote Config defaults is followed by
 * SecurityGuard.performCheck(app), and the tests keep that order. ShadowLog is cleared just before
 * the call under test, so messages() sees only the lines that call produced.
 */
package com.peldania.shot.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.peldania.shot.AppTestSupport;
import com.peldania.shot.api.apiRest;
import com.peldania.shot.entity.UserProfile;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import network.ApiClient;
import retrofit2.Response;
import server.ApiServer;
import timber.log.Timber;

/** ApiClient's offline cache and its request log, which SafeLogTree masks. */
public class ApiClientCacheAndLogTest extends AppTestSupport {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs after every test and sets both protection and proxy back to "false", then repeats the
     * check. A test that switched protection on therefore leaves the unprotected setup for the
     * next test.
     */
    @After
    public void protectionOff() {
        Map<String, Object> settings = new HashMap<>();
        settings.put("api_protection_enabled", "false");
        settings.put("proxy_enabled", "false");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(settings);
        SecurityGuard.performCheck(app);
    }

    @Test
    public void apiRequestLineIsLoggedWithTheUrlMasked() throws Exception {
        ApiServer server = startApi();
        SecurityGuard.performCheck(app);
        ShadowLog.clear();
        // Run with execute(), which blocks, so every log line exists before messages() reads them.
        // The response itself is not checked.
        ApiClient.getClient().create(apiRest.class).getGenreList().execute();
        server.shutdown();
        List<String> lines = messages("OkHttp");
        assertTrue(lines.toString(), lines.contains("--> GET https://***"));
        assertTrue(lines.toString(), lines.stream().noneMatch(l -> l.contains("127.0.0.1")));
    }

    @Test
    public void offlineTheStoredAnswerIsGivenWithoutTheServer() throws Exception {
        ApiServer server = startApi();
        apiRest api = ApiClient.getClient().create(apiRest.class);
        // This first call goes to the live server and is meant to leave a stored answer. In the
        // server's data, user 2 is Ayşe.
        assertEquals("Ayşe", api.getUserProfile(2).execute().body().getName());
        server.shutdown();

        // A null active network makes the device look offline to anything that asks
        // ConnectivityManager. With the server already shut down, an answer can only come from the
        // stored copy.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Response<UserProfile> offline = api.getUserProfile(2).execute();
        assertEquals("Ayşe", offline.body().getName());
        // The points value, 950, shows the whole body was kept and not just the name.
        assertEquals(950, offline.body().getPoints());
    }

    @Test
    public void withProtectionOnOnlyWarningsAndErrorsAreLoggedAndTheyAreMasked() {
        Map<String, Object> settings = new HashMap<>();
        settings.put("api_protection_enabled", "true");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(settings);
        SecurityGuard.performCheck(app);
        ShadowLog.clear();
        Timber.tag("Net").d("GET https://api.service.example/api/first/");
        Timber.tag("Net").w("retry token=abc123 at https://api.service.example/api/first/");
        // distinct() folds repeated copies of the same message into one. The assertion then
        // expects the debug line to be gone and only the masked warning to remain, with both the
        // token value and the URL replaced by ***.
        List<String> lines = messages("Net").stream().distinct().collect(Collectors.toList());
        assertEquals(List.of("retry token=*** at https://***"), lines);
    }

    /**
     * Keeps only the message text of each entry for the tag, in the order logged, and drops the
     * level and throwable.
     */
    private static List<String> messages(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }
}
