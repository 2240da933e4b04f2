/*
 * Forwards each video size change from a MediaPlayer, with its width and height, to a B6 when kind
 * is 0 or to a v8 for any other kind; the stored view is cast to the chosen type on every
 * callback.
 */
package app.dispatch;

import android.media.MediaPlayer;
import android.view.View;

import com.inmobi.media.B6;
import com.inmobi.media.v8;

public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
    public final int kind;
    public final View view;

    public VideoSizeListener(final View view, final int kind) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onVideoSizeChanged(final MediaPlayer mediaPlayer, final int width, final int height) {
        switch (this.kind) {
            case 0:
                B6.a((B6)this.view, mediaPlayer, width, height);
                return;
            default:
                v8.c((v8)this.view, mediaPlayer, width, height);
                return;
        }
    }
}
