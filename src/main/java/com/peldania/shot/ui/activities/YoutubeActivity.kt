/*
 * Plays a YouTube video, whose link arrives in the "url" intent extra, in an embedded player that
 * can move into a fullscreen container. onCreate binds the layout, makes the player view a
 * lifecycle observer, installs the fullscreen and player listeners, and then initializes the
 * player by hand. When the player reports ready, the activity stores it, and the inner UrlParser
 * turns the link into a video id to load. The isFullscreen flag is written by the fullscreen
 * listener and read by Back and orientation handling, which toggle fullscreen through the stored
 * player, so both do nothing until the player is ready.
 */
package com.peldania.shot.ui.activities

import android.annotation.SuppressLint
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.core.view.isVisible

import com.peldania.shot.R

import databinding.ActivityYoutubeBinding

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.FullscreenListener

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.loadOrCueVideo

import java.util.regex.Pattern

class YoutubeActivity : BaseActivity() {
    private var binding: ActivityYoutubeBinding? = null

    /**
     * This is null until onReady, so the ?. toggles in the Back and orientation handlers are
     * no-ops before then.
     */
    private var youTubePlayer: YouTubePlayer? = null
    /**
     * Only the fullscreen listener callbacks change this, so it follows what the player actually
     * did rather than what was requested.
     */
    private var isFullscreen = false
    private var videoUrl = ""

    /**
     * In fullscreen, Back leaves fullscreen instead of closing the activity.
     */
    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        if (isFullscreen)
            youTubePlayer?.toggleFullscreen()
        else super.onBackPressed()
    }

    /**
     * Turning to landscape enters fullscreen and turning to portrait leaves it. The isFullscreen
     * checks stop a toggle from flipping the state when it already matches the orientation.
     */
    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        when (configuration.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                if (!isFullscreen)
                    youTubePlayer?.toggleFullscreen()
            }

            Configuration.ORIENTATION_PORTRAIT -> {
                if (isFullscreen)
                    youTubePlayer?.toggleFullscreen()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityYoutubeBinding.inflate(layoutInflater)
        setContentView(binding?.root)
        // A missing extra gives an empty string, which the parser's last pattern matches as an
        // empty id.
        videoUrl = intent.extras?.getString("url").orEmpty()
        binding?.let {

            // Registering the view as an observer lets it react to the activity's lifecycle
            // events.
            lifecycle.addObserver(it.youtubePlayerView)

            it.youtubePlayerView.addFullscreenListener(object : FullscreenListener {
                // The player hands over its fullscreen view, which is shown in
                // fullscreenContainer. The screen is then pushed to sensor landscape unless it is
                // already locked to landscape.
                override fun onEnterFullscreen(fullscreenView: View, exitFullscreen: () -> Unit) {
                    isFullscreen = true
                    it.fullscreenContainer.isVisible = true
                    it.fullscreenContainer.addView(fullscreenView)
                    if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        @SuppressLint("SourceLockedOrientationActivity")
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                    }
                }

                override fun onExitFullscreen() {
                    isFullscreen = false
                    it.fullscreenContainer.isVisible = false
                    it.fullscreenContainer.removeAllViews()
                    // Force portrait first, then hand orientation back to the sensor
                    if (requestedOrientation != ActivityInfo.SCREEN_ORIENTATION_SENSOR) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR
                    }
                }
            })

            val listener = object : AbstractYouTubePlayerListener() {
                // This is the only place the activity receives the player it later toggles.
                // loadOrCueVideo starts playback at 0 seconds if the lifecycle is resumed and
                // otherwise only cues the video.
                override fun onReady(youTubePlayer: YouTubePlayer) {
                    Log.d("kkk", "on ready call back")
                    this@YoutubeActivity.youTubePlayer = youTubePlayer
                    val videoId = UrlParser().extractVideoId(videoUrl)
                    videoId?.let { id -> youTubePlayer.loadOrCueVideo(lifecycle, id, 0f) }
                }

                // Every player error, whatever its kind, shows the same generic toast, and the
                // player is left as it is.
                override fun onError(youTubePlayer: YouTubePlayer, error: PlayerError) {
                    Toast.makeText(
                        this@YoutubeActivity,
                        getString(R.string.common_error_message),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }

            // controls(1) shows YouTube's own controls, and fullscreen(1) shows its fullscreen
            // button, which triggers the listener above.
            val playerOptions = IFramePlayerOptions.Builder().controls(1).fullscreen(1).build()
            // Automatic initialization is turned off so that initialize can be called here with
            // custom options; the true argument asks the view to handle network events.
            it.youtubePlayerView.enableAutomaticInitialization = false
            it.youtubePlayerView.initialize(listener, true, playerOptions)
        }
    }


    override fun onResume() {
        super.onResume()
    }

    // Extracts the video id from a YouTube link or a bare id
    inner class UrlParser {
        private val urlPattern = "^(https?)?(://)?(www.)?(m.)?((youtube.com)|(youtu.be))/"
        /**
         * The patterns are tried in order and the first match wins: a v or vi query parameter, a
         * watch query with v later on, an embed/, v/ or vi/ path, and finally a leading run of id
         * characters. For example, the youtu.be remainder "XYZ?t=5" fails the first three and
         * yields "XYZ".
         */
        private val videoPatterns = arrayOf(
            "\\?vi?=([^&]*)",
            "watch\\?.*v=([^&]*)",
            "(?:embed|vi?)/([^/?]*)",
            "^([A-Za-z0-9_\\-]*)"
        )

        private fun removeDomain(url: String): String {
            val p = Pattern.compile(urlPattern)
            val m = p.matcher(url)
            if (m.find()) {
                // replace removes every literal occurrence of the matched prefix text, not only
                // the one at the start.
                return url.replace(m.group(), "")
            }
            return url
        }

        /**
         * The last pattern can match an empty run at the start, so every input matches some
         * pattern and the result is never null. For example, "/foo" yields an empty id.
         */
        fun extractVideoId(url: String): String? {
            var id: String? = null
            val cleanedUrl: String = removeDomain(url)
            for (pattern in videoPatterns) {
                val p = Pattern.compile(pattern)
                val m = p.matcher(cleanedUrl)
                if (m.find()) {
                    id = m.group(1)
                    break
                }
            }
            return id
        }
    }
}
