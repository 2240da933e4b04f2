package com.peldania.shot;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.ads.consent.ConsentInformation;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.peldania.shot.Provider.PreferenceStore;
import com.peldania.shot.base.MyDatabase;
import com.squareup.picasso.Picasso;

import com.google.firebase.provider.FirebaseInitProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * Base of the app's tests: starts the API replacement and points the app's settings at it, as the
 * start harness does. Robolectric keeps static state between tests while it creates a new
 * MyApplication for each, so the Picasso singleton that MyApplication sets once per process is
 * cleared after each test, and so are the consent stand-in's singleton (which keeps the first
 * settings file it saw) and the rows of the app's database, which stays open.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

    /** Android creates the manifest's start-up providers with the process; Robolectric doesn't. */
    @Before
    public void createStartupProviders() {
        // Without this provider, Firebase is not initialised before the app's code asks for Remote
        // Config.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.peldania.shot.firebaseinitprovider");
    }

    @After
    public void clearProcessState() {
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", null);
        ReflectionHelpers.setStaticField(ConsentInformation.class, "instance", null);
        MyDatabase.getDatabase(RuntimeEnvironment.getApplication()).clearAllTables();
    }

    public static ApiServer startApi() throws IOException {
        ApiServer server = ApiServer.start();
        Map<String, Object> settings = new HashMap<>();
        // Points ApiClient's base URL at the local replacement server.
        settings.put("api_url_son", server.baseUrl());
        settings.put("proxy_enabled", "false");
        settings.put("api_protection_enabled", "false");
        settings.put("reference_url", "https://watch-app-default-rtdb.example");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(settings);
        return server;
    }

    /** Stores a user of the replacement's data file the way a login would. */
    public static void logIn(Context context, int id, String name, String token, String password) {
        PreferenceStore prefs = new PreferenceStore(context);
        prefs.putString("LOGGED", "TRUE");
        prefs.putString("ID_USER", String.valueOf(id));
        prefs.putString("NAME_USER", name);
        prefs.putString("IMAGE_USER", "https://img.service.example/u" + id + ".png");
        prefs.putString("TOKEN_USER", token);
        prefs.putString("PASS_USER", password);
        prefs.putString("TYPE_USER", "email");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the API's answers posted to it make the condition true. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 250 tries of 20 ms each give about 5 seconds plus the time spent running the looper.
        waitFor(250, condition);
    }

    public static void waitFor(int tries, BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before the first sleep, so one that is already true returns at
        // once.
        for (int i = 0; i < tries && !condition.getAsBoolean(); i++) {
            // The sleep gives the API's background threads time to post their answers, and idle()
            // then runs them on the main looper.
            Thread.sleep(20);
            idle();
        }
        // After the last try, the test fails with a message instead of going on with the condition
        // unmet.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
