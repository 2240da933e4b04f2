/*
 * Inflates activity_youtube and holds direct references to its root frame, the fullscreen
 * container and the YouTube player view. Those views are found once, when the binding is built.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.peldania.shot.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

/**
 * View binding of layout activity_youtube, as the view-binding compiler would generate it.
 */
public final class ActivityYoutubeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout fullscreenContainer;

  @NonNull
  public final YouTubePlayerView youtubePlayerView;

  private ActivityYoutubeBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
    // The views are looked up by id once here, and later code uses the fields instead of searching
    // again.
    this.fullscreenContainer = rootView.findViewById(R.id.fullscreen_container);
    this.youtubePlayerView = rootView.findViewById(R.id.youtube_player_view);
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityYoutubeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so the layout's own root layout_ attributes are not applied until
    // the root is added to a parent.
    View root = inflater.inflate(R.layout.activity_youtube, null, false);
    // The layout's root must be a FrameLayout, or this cast throws ClassCastException.
    return new ActivityYoutubeBinding((FrameLayout) root);
  }
}
