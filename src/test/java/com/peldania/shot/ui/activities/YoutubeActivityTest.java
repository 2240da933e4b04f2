/*
 * Drives YoutubeActivity under Robolectric with no network by playing the page's side itself.
 * start builds the activity from a url extra and fires every registered network callback as if a
 * network had come up. It then finds the player's WebView and sends the bridge's two ready
 * signals, idling the main looper after each so the posted work runs. The tests read the last
 * javascript: url the WebView was told to load to see which video id and start time reached the
 * player. They also drive the WebChromeClient's custom-view callbacks to check fullscreen and back
 * handling.
 */
package com.peldania.shot.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.peldania.shot.AppTestSupport;
import com.peldania.shot.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** YouTube's servers aren't reachable: the test plays the IFrame page's part through its bridge. */
public class YoutubeActivityTest extends AppTestSupport {

    /**
     * Set by start and replaced on each call, so a test that starts several times drops the
     * previous screen's references.
     */
    private YoutubeActivity activity;
    private WebView webView;
    private YouTubePlayerBridge bridge;

    /** Starts the screen with a link and lets the page report that the player is ready. */
    private void start(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubeActivity.class).putExtra("url", url);
        activity = Robolectric.buildActivity(YoutubeActivity.class, intent).setup().get();
        // Calls onAvailable on each callback the shadow ConnectivityManager holds, standing in for
        // a network appearing; with none registered the loop does nothing.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onAvailable(cm.getActiveNetwork());
        }
        // Runs the main-thread work queued by those callbacks before the WebView is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        // The WebView sits somewhere below the player view, so find searches the whole tree.
        webView = find(activity.findViewById(R.id.youtube_player_view));
        // The shadow returns the object the player registered on the WebView under this name,
        // which the test then uses to speak for the page.
        bridge = (YouTubePlayerBridge) shadowOf(webView).getJavascriptInterface("YouTubePlayerBridge");
        // The IFrame API ready signal goes first and the player ready signal second, each followed
        // by idling so its handler runs before the next one arrives.
        bridge.sendYouTubeIFrameAPIReady();
        shadowOf(Looper.getMainLooper()).idle();
        bridge.sendReady();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search that returns the first WebView, the given view included; returns null
     * when the tree holds none or view is null, since instanceof is false for null.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The shadow records a javascript: string like any other url, so this is the last script the
     * player sent, such as loadVideo('abc123',0.0).
     */
    private String lastJs() {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void watchLinkReachesThePlayerAndPlayerErrorShowsToast() {
        start("https://www.youtube.com/watch?v=abc123");
        // The id comes from the v parameter, and the start is 0.0 because the link carries no
        // time.
        assertEquals("javascript:loadVideo('abc123',0.0)", lastJs());

        // The error code is passed as a string, the way the page would report it.
        bridge.sendError("100");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.common_error_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachLinkFormUrlParserKnowsGivesTheVideoId() {
        // Each pair is a link and the id expected from it; the youtu.be link's t=42 must still
        // give a start of 0.0.
        String[][] links = {
                {"https://youtu.be/dQw_4w9-XcQ?t=42", "dQw_4w9-XcQ"},
                {"https://www.youtube.com/embed/emb42?autoplay=1", "emb42"},
                {"http://m.youtube.com/watch?feature=share&v=feat7&t=3", "feat7"},
                {"https://www.youtube.com/v/old55", "old55"},
                {"youtube.com/watch?vi=vi88", "vi88"},
                {"Bare_Id-9", "Bare_Id-9"},
        };
        for (String[] link : links) {
            start(link[0]);
            // The link is the assertion message, so a failure names the link form that broke.
            assertEquals(link[0], "javascript:loadVideo('" + link[1] + "',0.0)", lastJs());
        }
    }

    @Test
    public void fullscreenEntersLandscapeAndBackLeavesItBeforeClosing() {
        start("https://youtu.be/abc123");
        WebChromeClient chrome = shadowOf(webView).getWebChromeClient();
        ViewGroup container = activity.findViewById(R.id.fullscreen_container);
        View video = new View(activity);

        // onShowCustomView hands the activity the page's fullscreen view, which must go into the
        // container while the screen turns to sensor landscape.
        chrome.onShowCustomView(video, () -> { });   // the page's fullscreen button
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(video, container.getChildAt(0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        // Back while fullscreen must not finish the activity; it only asks the page to toggle
        // fullscreen, and the container stays until the page answers with onHideCustomView.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.isFinishing());
        assertEquals("javascript:toggleFullscreen()", lastJs());
        chrome.onHideCustomView();                  // the page leaves fullscreen
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, activity.getRequestedOrientation());

        // With fullscreen gone, the same back press finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
