/*
 * Drives the attestation path of the protected client against the test server. The @Before method
 * points api_url_son at the server, turns protection on, empties the stored token and runs
 * SecurityGuard.performCheck. It then sets up the key store and gives the package a signature
 * before the client is built. The Retrofit from ApiClient.getClient() is rebuilt with
 * HmacSigningInterceptor taken out and the other interceptors left as they were. The tests read
 * the server's recorded requests in order, so nonce, verify and the real call must arrive in that
 * sequence. The @After method shuts the server down, empties the token and switches protection and
 * proxy off again.
 */
package com.peldania.shot.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.peldania.shot.AppTestSupport;
import com.peldania.shot.api.apiRest;
import com.peldania.shot.entity.UserProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import keystore.AndroidKeyStoreStandIn;
import network.ApiClient;
import okhttp3.OkHttpClient;
import okhttp3.mockwebserver.RecordedRequest;
import retrofit2.Response;
import retrofit2.Retrofit;
import server.ApiServer;

/**
 * With protection on, ApiClient's client gets an attestation token (nonce, proof, verify) and sends it.
 * Request signing is left out: its key is in NativeSecrets' native library, which is not here.
 */
public class JwtAttestationTest extends AppTestSupport {
    private final Application app = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private apiRest api;

    @Before
    public void protectionOn() throws Exception {
        server = startApi();
        Map<String, Object> settings = new HashMap<>();
        settings.put("api_url_son", server.baseUrl());
        settings.put("proxy_enabled", "false");
        settings.put("api_protection_enabled", "true");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(settings);
        // A null token with expiry 0 means the first protected call starts with no token and has
        // to attest.
        JwtStore.save(app, null, 0L);
        SecurityGuard.performCheck(app);
        AndroidKeyStoreStandIn.install();
        // getInternalMutablePackageInfo edits the package record in place, so the signing info set
        // below is what the app sees for its own package.
        PackageInfo pi = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        pi.signingInfo = new SigningInfo();
        // Three fixed bytes give the package exactly one signature.
        shadowOf(pi.signingInfo).setSignatures(new Signature[]{new Signature(new byte[]{1, 2, 3})});

        Retrofit protectedRetrofit = ApiClient.getClient();
        // OkHttp's newBuilder() copies the client's settings and interceptor list, so removeIf
        // changes only the copy and not the client ApiClient returned.
        OkHttpClient.Builder client = ((OkHttpClient) protectedRetrofit.callFactory()).newBuilder();
        client.interceptors().removeIf(i -> i instanceof HmacSigningInterceptor);
        // Retrofit's newBuilder() keeps the base URL and converters, and only the call client is
        // swapped.
        api = protectedRetrofit.newBuilder().client(client.build()).build().create(apiRest.class);
    }

    @After
    public void protectionOff() throws Exception {
        server.shutdown();
        JwtStore.save(app, null, 0L);
        Map<String, Object> settings = new HashMap<>();
        settings.put("api_protection_enabled", "false");
        settings.put("proxy_enabled", "false");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(settings);
        SecurityGuard.performCheck(app);
    }

    @Test
    public void aTokenIsObtainedAndSentAsAuthorization() throws Exception {
        // A single execute() is expected to produce three requests: nonce, then verify, then the
        // profile call.
        Response<UserProfile> r = api.getUserProfile(2).execute();
        assertEquals("Ayşe", r.body().getName());
        assertEquals("/api/attest/nonce/", server.takeRequest().getPath());
        assertEquals("/api/attest/verify/", server.takeRequest().getPath());
        // The token stored after verify must be the same one sent as the Bearer value in the
        // profile call's Authorization header.
        String jwt = JwtStore.get();
        assertNotNull(jwt);
        RecordedRequest call = server.takeRequest();
        assertEquals("/api/user/profile/2/", call.getPath());
        assertEquals("Bearer " + jwt, call.getHeader("Authorization"));
    }

    @Test
    public void aRejectedTokenIsReplacedAndTheCallRetried() throws Exception {
        // The expiry is seconds since the epoch plus 3600, one hour ahead. The token cannot be
        // replaced for its age, only because the server rejects it.
        JwtStore.save(app, "token-the-server-does-not-know", System.currentTimeMillis() / 1000L + 3600);
        Response<UserProfile> r = api.getUserProfile(2).execute();
        // A code of 200 shows that the retried call's answer reaches the caller, not the
        // rejection.
        assertEquals(200, r.code());
        assertEquals("Ayşe", r.body().getName());
        // Expected order: the call with the old token, then nonce and verify, then the same path
        // again carrying the newly stored token.
        RecordedRequest first = server.takeRequest();
        assertEquals("Bearer token-the-server-does-not-know", first.getHeader("Authorization"));
        assertEquals("/api/attest/nonce/", server.takeRequest().getPath());
        assertEquals("/api/attest/verify/", server.takeRequest().getPath());
        RecordedRequest retry = server.takeRequest();
        assertEquals("/api/user/profile/2/", retry.getPath());
        assertEquals("Bearer " + JwtStore.get(), retry.getHeader("Authorization"));
    }
}
