/*
 * Screen that hands PlainActivity the watched-movies title string resource.
 */
package com.peldania.shot.ui.activities;

import com.peldania.shot.R;

public class WatchedMoviesActivity extends PlainActivity {

    public WatchedMoviesActivity() {
        super(R.string.plain_title_watched_movies);
    }
}
