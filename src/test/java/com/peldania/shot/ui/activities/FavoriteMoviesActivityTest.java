/*
 * Exercises favourites that are stored outside the screen, together with the grid that shows them.
 * Static FavoriteMoviesActivity helpers add, toggle, remove and query favourites by poster id, and
 * the activity is expected to read the store again whenever it resumes. One activity is driven
 * through stop, restart and resume with its ActivityController, so changes made while it is in the
 * background show up when it returns. A second activity is then built under the sw600dp qualifier
 * to check the wider grid.
 */
package com.peldania.shot.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.peldania.shot.AppTestSupport;
import com.peldania.shot.R;
import com.peldania.shot.entity.Poster;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

public class FavoriteMoviesActivityTest extends AppTestSupport {

    @Test
    public void gridShowsSavedFavouritesWithCountOrEmptyMessageAndRefreshesOnReturn() {
        Application app = RuntimeEnvironment.getApplication();
        // The controller is kept so the same instance can later be paused, stopped and resumed by
        // hand.
        ActivityController<FavoriteMoviesActivity> controller = Robolectric.buildActivity(FavoriteMoviesActivity.class).setup();
        FavoriteMoviesActivity favourites = controller.get();
        TextView stats = favourites.findViewById(R.id.tv_fav_stats);
        RecyclerView grid = favourites.findViewById(R.id.recycler_view_favorites);
        // With nothing stored, the text shows the empty message, the empty image is visible and
        // the grid is gone.
        assertTrue(stats.getText().toString().startsWith("Henuz favori eklemediniz."));
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.image_view_empty).getVisibility());
        assertEquals(View.GONE, grid.getVisibility());
        // The grid has 3 columns on a phone and 6 under sw600dp at the end of the test.
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // Saved on the detail screens while this one is in the background.
        controller.pause().stop();
        FavoriteMoviesActivity.addFavorite(app, poster(1, "Sessiz Dağ"));
        // After these five calls, two favourites remain. Id 1 is stored once even though it was
        // added twice, id 7 was toggled on, and id 3 was toggled on and then off.
        FavoriteMoviesActivity.addFavorite(app, poster(1, "Sessiz Dağ")); // same id: one entry
        FavoriteMoviesActivity.toggleFavorite(app, poster(7, "Kıyı Kasabası"));
        FavoriteMoviesActivity.toggleFavorite(app, poster(3, "Ay Yolcusu"));
        FavoriteMoviesActivity.toggleFavorite(app, poster(3, "Ay Yolcusu")); // second toggle removes
        assertTrue(FavoriteMoviesActivity.isFavorite(app, 7));
        assertFalse(FavoriteMoviesActivity.isFavorite(app, 3));
        controller.restart().start().resume();
        // Idling lets the grid lay out its rows, so its child views exist before the titles are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("2 favori icerik", stats.getText().toString());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, favourites.findViewById(R.id.image_view_empty).getVisibility());
        Set<String> titles = new HashSet<>();
        // Only the grid's current child views are read. With two items in three columns, both are
        // on screen.
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.text_view_item_poster_title)).getText().toString());
        }
        assertEquals(Set.of("Sessiz Dağ", "Kıyı Kasabası"), titles);

        FavoriteMoviesActivity.removeFavorite(app, 1);
        assertFalse(FavoriteMoviesActivity.isFavorite(app, 1));
        // A pause and resume without a stop also refreshes the screen, and the count drops from 2
        // to 1.
        controller.pause().resume();
        assertEquals("1 favori icerik", stats.getText().toString());

        // The qualifier affects only activities built after it, which is why a new activity is
        // built here.
        RuntimeEnvironment.setQualifiers("+sw600dp");
        FavoriteMoviesActivity tablet = Robolectric.buildActivity(FavoriteMoviesActivity.class).setup().get();
        RecyclerView tabletGrid = tablet.findViewById(R.id.recycler_view_favorites);
        assertEquals(6, ((GridLayoutManager) tabletGrid.getLayoutManager()).getSpanCount());
    }

    /**
     * Only id, title, type and image are filled in. The title is placed into the JSON without
     * escaping, so it must not contain a double quote.
     */
    private static Poster poster(int id, String title) {
        return new Gson().fromJson("{\"id\":" + id + ",\"title\":\"" + title + "\",\"type\":\"movie\",\"image\":\"https://img.service.example/p" + id + ".jpg\"}", Poster.class);
    }
}
