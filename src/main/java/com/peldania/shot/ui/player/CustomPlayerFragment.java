package com.peldania.shot.ui.player;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.peldania.shot.R;
import com.peldania.shot.ui.activities.WatchTogetherPlayerActivity;

/** Plays one stream (url) with ExoPlayer, its title above it; an episode that is not the last offers the next one. */
public class CustomPlayerFragment extends Fragment {
    private SimpleExoPlayer exoPlayer;

    /**
     * Arguments as WatchTogetherPlayerActivity and PlayerActivity pass them. The stream is played by what its
     * url holds (ExoPlayer finds the format itself), so type, subtitle, image, id, episodeTitle and the flags
     * (false, -1, false) change nothing here.
     */
    public static CustomPlayerFragment newInstance(String url, boolean b, String type, String title, String subtitle, String image,
                                                   int id, int i, String kind, boolean isLastEpisode, String episodeTitle, boolean b2) {
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        args.putString("kind", kind);
        args.putBoolean("isLastEpisode", isLastEpisode);
        CustomPlayerFragment fragment = new CustomPlayerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** The player, or null while the fragment has no view. */
    public SimpleExoPlayer getExoPlayer() {
        return exoPlayer;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_player, container, false);
        // Throws if the fragment was made without arguments, for example not through newInstance.
        Bundle args = requireArguments();
        ((TextView) view.findViewById(R.id.player_title)).setText(args.getString("title"));
        View next = view.findViewById(R.id.next_episode_button);
        // All three are needed: an episode, not the last one, and a WatchTogetherPlayerActivity
        // host, because the click casts the host to that type.
        boolean hasNext = "episode".equals(args.getString("kind")) && !args.getBoolean("isLastEpisode")
                && getActivity() instanceof WatchTogetherPlayerActivity;
        next.setVisibility(hasNext ? View.VISIBLE : View.GONE);
        // Set even when hidden. A GONE view gets no clicks, so the cast only runs under a
        // WatchTogetherPlayerActivity.
        next.setOnClickListener(v -> ((WatchTogetherPlayerActivity) requireActivity()).playNextEpisode());

        // A new player for each view. onDestroyView releases it, so a view rebuilt from the back
        // stack builds another.
        exoPlayer = new SimpleExoPlayer.Builder(requireContext()).build();
        ((StyledPlayerView) view.findViewById(R.id.player_view)).setPlayer(exoPlayer);
        exoPlayer.setMediaItem(MediaItem.fromUri(args.getString("url")));
        // prepare starts loading. With playWhenReady true, playback then starts by itself once
        // enough is buffered.
        exoPlayer.prepare();
        exoPlayer.setPlayWhenReady(true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing frees the player's decoders and network use. getExoPlayer then returns null
        // until a new view is made.
        exoPlayer.release();
        exoPlayer = null;
    }
}
