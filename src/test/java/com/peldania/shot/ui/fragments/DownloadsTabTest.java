/*
 * Runs real Fetch downloads into the app's files directory against a MockWebServer that serves one
 * fixed 200,000-byte body. It then opens HomeActivity on its Downloads tab and checks what the
 * rows show and what their buttons do. The dispatcher logs each request's path and Range header,
 * answers ranges with 206 from the given offset, fails /flaky once with 404, and throttles /slow
 * and /stalled so that progress and pausing can be seen. download stores a DownloadItem in Hawk
 * under the target path before enqueuing. waitFor and await poll Fetch's store while idling the
 * main looper, and both servers stop after each test.
 */
package com.peldania.shot.ui.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.peldania.shot.AppTestSupport;
import com.peldania.shot.R;
import com.peldania.shot.entity.DownloadItem;
import com.peldania.shot.entity.Poster;
import com.peldania.shot.ui.activities.HomeActivity;
import com.peldania.shot.ui.activities.PlayerActivity;
import com.peldania.shot.ui.player.CustomPlayerFragment;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;
import server.ApiServer;

/** Home's Downloads page with real downloads from a local file server. */
public class DownloadsTabTest extends AppTestSupport {
    /**
     * Filled from a fixed seed in startServers, so every file served and compared holds the same
     * bytes.
     */
    private final byte[] body = new byte[200_000];
    private final MockWebServer files = new MockWebServer();
    /**
     * One entry per request, the path and then the Range header, which reads "null" when absent;
     * used to check where a resume restarted.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * Counts the 404 answers a /flaky path still gets; 1 means only the first request fails.
     */
    private int failuresLeft = 1;
    private Application app;
    private ApiServer api;
    private ActivityController<HomeActivity> home;
    private UpdatedDownloadFragment tab;

    @Before
    public void startServers() throws Exception {
        app = RuntimeEnvironment.getApplication();
        new Random(6).nextBytes(body);
        files.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath(), range = request.getHeader("Range");
                requests.add(path + " " + range);
                // The post-decrement tests before subtracting: with failuresLeft at 1 the first
                // request sees 1 and fails, the counter drops to 0, and later requests fall
                // through to a normal answer.
                if (path.startsWith("/flaky") && failuresLeft-- > 0) return new MockResponse().setResponseCode(404);
                // Keeps only the digits of the header, which fits an open range: bytes=4000- gives
                // a start of 4000.
                int start = range == null ? 0 : Integer.parseInt(range.replaceAll("[^0-9]", ""));
                // The body is the rest of the file from start, so a resumed download gets exactly
                // the bytes it lacks.
                MockResponse r = new MockResponse().setBody(new Buffer().write(body, start, body.length - start));
                // For a start of 4000 the header reads bytes 4000-199999/200000.
                if (range != null) r.setResponseCode(206).setHeader("Content-Range", "bytes " + start + "-" + (body.length - 1) + "/" + body.length);
                // Throttling applies only to the first, rangeless request, so a resumed download
                // of the same file arrives at full speed.
                if (path.startsWith("/slow") && range == null) r.throttleBody(5_000, 100, TimeUnit.MILLISECONDS); // 4 s in all
                if (path.startsWith("/stalled") && range == null) r.throttleBody(1_000, 100, TimeUnit.MILLISECONDS); // 20 s
                return r;
            }
        });
        files.start();
        api = startApi();
    }

    @After
    public void stopServers() throws Exception {
        // home is set only by openTab, so tests that never open the tab skip the activity
        // teardown.
        if (home != null) home.pause().stop().destroy();
        files.shutdown();
        api.shutdown();
    }

    @Test
    public void listShowsFinishedAndRunningDownloadsWithTheirFigures() throws Exception {
        waitFor(download("a.mp4", "movie", null), Status.COMPLETED);
        openTab();
        // A finished row shows the done texts and 100%, with the play button in place of the
        // action button.
        View done = row(0);
        assertEquals("Film a.mp4", text(done, R.id.titleTextView));
        assertEquals("Bitti", text(done, R.id.status_TextView));
        assertEquals("100%", text(done, R.id.progress_TextView));
        assertEquals(View.GONE, done.findViewById(R.id.actionButton).getVisibility());
        assertEquals(View.VISIBLE, done.findViewById(R.id.play_completed_button).getVisibility());

        int id = download("slow.mp4", "movie", null); // the listener adds it to the list shown
        // The row exists first, but its speed text fills only when a progress event reaches it, so
        // the test waits for both.
        await("a progress event in the row", () -> row(1) != null && !text(row(1), R.id.downloadSpeedTextView).isEmpty());
        View row = row(1);
        assertEquals("Film slow.mp4", text(row, R.id.titleTextView));
        assertEquals("İndiriliyor", text(row, R.id.status_TextView));
        // The bar and the percent text must agree and lie strictly between 0 and 100 while the
        // throttled body is still arriving.
        int percent = ((ProgressBar) row.findViewById(R.id.progressBar)).getProgress();
        assertTrue("progress " + percent, percent > 0 && percent < 100);
        assertEquals(percent + "%", text(row, R.id.progress_TextView));
        // Remaining time and speed are checked by shape only, since their numbers depend on
        // timing.
        assertTrue(text(row, R.id.remaining_TextView), text(row, R.id.remaining_TextView).matches("\\d+ sn kaldı"));
        assertTrue(text(row, R.id.downloadSpeedTextView), text(row, R.id.downloadSpeedTextView).matches("\\d+[.,]\\d\\d KB/sn"));
        assertEquals("Duraklat", text(row, R.id.actionButton));

        waitFor(id, Status.COMPLETED);
        assertEquals("Bitti", text(row(1), R.id.status_TextView));
        assertEquals("100%", text(row(1), R.id.progress_TextView));
        // The file on disk must equal the served body byte for byte.
        assertArrayEquals(body, Files.readAllBytes(file("slow.mp4").toPath()));
    }

    @Test
    public void pauseResumeAndRetryChangeTheDownload() throws Exception {
        openTab();
        int stalled = download("stalled.mp4", "movie", null);
        home.pause().resume(); // back on the tab from the screen that started it
        // Pausing only after bytes are on disk makes the later resume a ranged request.
        await("bytes in the file", () -> file("stalled.mp4").length() > 0);
        row(0).findViewById(R.id.actionButton).performClick();
        waitFor(stalled, Status.PAUSED);
        View row = row(0);
        assertEquals("Durduruldu", text(row, R.id.status_TextView));
        assertEquals("Devam Et", text(row, R.id.actionButton));
        // The length read after pausing must be the same 300 ms later, showing that nothing more
        // is written while paused.
        long kept = file("stalled.mp4").length();
        Thread.sleep(300);
        assertEquals(kept, file("stalled.mp4").length());
        assertTrue(kept < body.length);

        row.findViewById(R.id.actionButton).performClick();
        waitFor(stalled, Status.COMPLETED);
        // The last request must start at exactly the kept length, for example bytes=123456- if
        // that many bytes were kept; that ranged answer is unthrottled.
        assertEquals("/stalled.mp4 bytes=" + kept + "-", requests.get(requests.size() - 1));
        assertArrayEquals(body, Files.readAllBytes(file("stalled.mp4").toPath()));

        int flaky = download("flaky.mp4", "movie", null); // the server answers 404 once
        home.pause().resume();
        waitFor(flaky, Status.FAILED);
        row = row(1);
        assertEquals("Hata", text(row, R.id.status_TextView));
        assertEquals("Tekrar Dene", text(row, R.id.actionButton));
        // Retry sends a new request, which the dispatcher now serves because failuresLeft has
        // reached 0.
        row.findViewById(R.id.actionButton).performClick();
        waitFor(flaky, Status.COMPLETED);
        assertEquals("Bitti", text(row(1), R.id.status_TextView));
        assertArrayEquals(body, Files.readAllBytes(file("flaky.mp4").toPath()));
    }

    @Test
    public void deleteAfterConfirmationRemovesTheDownloadAndItsFile() throws Exception {
        int id = download("a.mp4", "movie", null);
        waitFor(id, Status.COMPLETED);
        // A status key is stored before the tab opens so the test can check that deleting clears
        // it as well.
        Hawk.put("download_status7", 1);
        openTab();
        row(0).findViewById(R.id.delete_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("\"Film a.mp4\" silinsin mi?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idle lets the confirmed deletion finish before the file, store, key, adapter and empty
        // view are checked.
        idle();

        assertFalse(file("a.mp4").exists());
        assertTrue(store().isEmpty());
        assertNull(Hawk.get("download_status7"));
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.image_view_empty_list).getVisibility());
    }

    @Test
    public void playOnWifiOpensThePlayerOnTheServedStream() throws Exception {
        int id = download("w.mp4", "episode", null);
        waitFor(id, Status.COMPLETED);
        // Wi-Fi is set up after the download completes and before the tab opens, so it is in place
        // when play is clicked.
        useWifi();
        openTab();
        row(0).findViewById(R.id.play_completed_button).performClick();

        Intent play = shadowOf(home.get()).getNextStartedActivity();
        String url = play.getStringExtra("url");
        // The stream is expected on the address that useWifi gives the device, at port 8589.
        assertEquals("http://127.0.0.1:8589", url);
        assertEquals("Film w.mp4", play.getStringExtra("title"));
        // A ranged request from 1000 must give 206 and the body from offset 1000 to the end, so
        // the served stream supports seeking.
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("Range", "bytes=1000-");
        assertEquals(206, c.getResponseCode());
        assertArrayEquals(Arrays.copyOfRange(body, 1000, body.length), c.getInputStream().readAllBytes());

        // Starting PlayerActivity from the same intent checks that the url and title reach the
        // ExoPlayer item and the title view.
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, play).setup();
        CustomPlayerFragment fragment = (CustomPlayerFragment) player.get().getSupportFragmentManager().findFragmentById(R.id.player_container);
        assertEquals(url, fragment.getExoPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        assertEquals("Film w.mp4", ((TextView) fragment.getView().findViewById(R.id.player_title)).getText().toString());

        player.pause().stop().destroy();
        home.pause().resume(); // back on the tab: the server stops
        // Passes only when opening the url throws an IOException.
        assertNotServing(url);

        row(0).findViewById(R.id.play_completed_button).performClick();
        assertEquals(url, shadowOf(home.get()).getNextStartedActivity().getStringExtra("url")); // served again
        home.recreate(); // a new tab stops the server that the old one started
        assertNotServing(url);
    }

    /**
     * Fails if a connection to url opens and yields a stream; any IOException, such as a refused
     * connection, counts as not serving.
     */
    private static void assertNotServing(String url) {
        try {
            new URL(url).openConnection().getInputStream();
            fail("still serving");
        } catch (java.io.IOException expected) {
        }
    }

    @Test
    public void emptyStoreShowsTheEmptyStateUntilTheFirstDownload() throws Exception {
        openTab();
        View empty = tab.getView().findViewById(R.id.image_view_empty_list);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, list().getVisibility());
        download("a.mp4", "movie", null);
        // The new download reaches the open tab through its listener, without the tab being
        // reopened.
        await("the first download shown", () -> row(0) != null);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, list().getVisibility());
    }

    @Test
    public void playWithoutWifiOpensTheFileItself() throws Exception {
        int id = download("f.mp4", "movie", null);
        waitFor(id, Status.COMPLETED);
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        openTab();
        row(0).findViewById(R.id.play_completed_button).performClick();
        Intent play = shadowOf(home.get()).getNextStartedActivity();
        assertEquals("file://" + file("f.mp4").getPath(), play.getStringExtra("url"));
        assertEquals("video/mp4", play.getStringExtra("type"));
    }

    @Test
    public void entryWhoseFileIsGoneIsPurgedWithItsEpisodeStatus() throws Exception {
        // Builds a Poster whose JSON holds only id 7, for an episode download that carries a
        // poster.
        Poster poster = new Gson().fromJson("{\"id\": 7}", Poster.class);
        int id = download("e.mp4", "episode", poster);
        waitFor(id, Status.COMPLETED);
        Hawk.put("download_status712", 1);
        // The file is deleted without Fetch knowing, so opening the tab must purge the entry, its
        // status key and the row.
        assertTrue(file("e.mp4").delete());
        openTab();
        idle();
        assertTrue(store().isEmpty());
        assertNull(Hawk.get("download_status712"));
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.image_view_empty_list).getVisibility());
        assertEquals(View.GONE, list().getVisibility());
    }

    // ---- helpers ----

    private File file(String name) {
        // Every download lives directly in the app's files directory, under its served name.
        return new File(app.getFilesDir(), name);
    }

    private Fetch fetch() {
        // Each call builds a configuration for the app with default settings and asks Fetch for
        // the instance it maps to.
        return Fetch.Impl.getInstance(new FetchConfiguration.Builder(app).build());
    }

    /** Starts a download with its DownloadItem in Hawk under the file's path, where the list looks for it. */
    private int download(String name, String type, Poster poster) {
        String path = file(name).getPath();
        // The DownloadItem is keyed by the file's path, the same path Fetch writes to, and its
        // title is Film plus the name.
        Hawk.put(path, new DownloadItem(7, "Film " + name, "", type, 12, poster, path));
        // The url path is /name, so a name starting with slow, stalled or flaky picks the
        // dispatcher's special handling.
        Request request = new Request(files.url("/" + name).toString(), path);
        fetch().enqueue(request, null, null);
        return request.getId();
    }

    private List<Download> store() {
        List<Download> all = new ArrayList<>();
        // getDownloads answers through a callback, so idle runs it before the list is returned;
        // without that the list would still be empty.
        fetch().getDownloads(all::addAll);
        idle();
        return all;
    }

    private void waitFor(int id, Status want) throws InterruptedException {
        // True once the store holds a download with this id in exactly the wanted status.
        await("download " + id + " " + want, () -> store().stream().anyMatch(d -> d.getId() == id && d.getStatus() == want));
    }

    private void await(String what, BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms for up to 20 s, idling the main looper before each check so posted
        // callbacks and view updates run.
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            idle();
            if (done.getAsBoolean()) return;
        }
        // The failure message lists the store's current downloads, to show which state was reached
        // instead.
        fail("never: " + what + "; store: " + store());
    }

    private void openTab() {
        // The open_downloads extra is expected to land HomeActivity on its Downloads page; tab
        // keeps the last UpdatedDownloadFragment found, or its old value if none is found.
        Intent intent = new Intent(app, HomeActivity.class).putExtra("open_downloads", true);
        home = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        idle();
        for (Fragment f : home.get().getSupportFragmentManager().getFragments())
            if (f instanceof UpdatedDownloadFragment) tab = (UpdatedDownloadFragment) f;
    }

    private RecyclerView list() {
        return tab.getView().findViewById(R.id.download_rv);
    }

    private View row(int position) {
        idle();
        RecyclerView list = list();
        // Measuring and laying out at 1080 by 1920 makes the RecyclerView bind its visible rows;
        // without a layout no holder would exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // Null when the position has no bound holder yet, which lets await poll for a row that has
        // not arrived.
        return holder == null ? null : holder.itemView;
    }

    private void useWifi() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf(wifi).setConnectionInfo(info);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(network, "mTypeName", "WIFI"); // a device's network info has its type's name
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(network);
    }
}
