/*
 * Checks that the proxy_enabled setting, applied through AppSetup.init, decides the base URL that
 * ApiClient's Retrofit uses: fastly_api when it is "true" and api_url_son when it is "false".
 * settings() rebuilds the whole map each time with protection off, and the map is then handed to
 * Remote Config as defaults before AppSetup.init runs. After each test the proxy is switched off
 * and AppSetup.init runs again, so later tests get the direct address.
 */
package com.peldania.shot.security;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.peldania.shot.AppTestSupport;
import com.peldania.shot.api.apiRest;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import network.ApiClient;
import retrofit2.Retrofit;
import server.ApiServer;
import setup.AppSetup;

/** The throttle setting, read at app start (AppSetup), decides whether the API goes through the CDN. */
public class IspThrottleDetectorTest extends AppTestSupport {
    private static final String DIRECT = "http://127.0.0.1:9/api/"; // nothing listens there
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void proxyOff() {
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(settings("false", ""));
        AppSetup.init(app);
    }

    @Test
    public void proxyOnMovesTheApiToTheCdnAddress() throws Exception {
        ApiServer cdn = startApi();
        // The CDN address is the running test server. A successful profile call therefore proves
        // that requests really go there, not only that the URL string changed.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(settings("true", cdn.baseUrl()));
        AppSetup.init(app);
        Retrofit retrofit = ApiClient.getClient();
        assertEquals(cdn.baseUrl(), retrofit.baseUrl().toString());
        assertEquals("Ayşe", retrofit.create(apiRest.class).getUserProfile(2).execute().body().getName());
        cdn.shutdown();
    }

    @Test
    public void proxyOffKeepsTheDirectAddress() throws Exception {
        // A different address is given as fastly_api here, so the assertion fails if that address
        // is used while the proxy is off.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(settings("false", "http://127.0.0.1:8/api/"));
        AppSetup.init(app);
        assertEquals(DIRECT, ApiClient.getClient().baseUrl().toString());
    }

    /**
     * Always sets api_protection_enabled to "false", so the client built in these tests has no
     * attestation step.
     */
    private static Map<String, Object> settings(String proxy, String fastlyApi) {
        Map<String, Object> s = new HashMap<>();
        s.put("api_url_son", DIRECT);
        s.put("proxy_enabled", proxy);
        s.put("fastly_api", fastlyApi);
        s.put("api_protection_enabled", "false");
        return s;
    }
}
