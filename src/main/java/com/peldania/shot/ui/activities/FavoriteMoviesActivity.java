/*
 * Keeps a favorites list in a private SharedPreferences file and shows it as a poster grid. Each
 * Poster is stored as Gson JSON under a key built from "fav_poster_" plus its id. The static
 * helpers add, remove, test and toggle those keys from any Context, while loadFavorites reads
 * every matching key back into the movies list. onCreate builds the grid and adapter around that
 * list before the first load. onResume clears and reloads the list, so changes made on other
 * screens show when the user comes back.
 */
package com.peldania.shot.ui.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.peldania.shot.R;
import com.peldania.shot.entity.Poster;
import com.peldania.shot.ui.adapters.MoreMoviesAdapter;

import java.util.ArrayList;
import java.util.Map;

public class FavoriteMoviesActivity extends AppCompatActivity {

    public static final String PREFS_FAVORITES = "favorites_prefs";
    public static final String KEY_FAVORITE_IDS = "favorite_ids";

    private RecyclerView recyclerView;
    private MoreMoviesAdapter adapter;
    private ImageView emptyView;
    private TextView statsText;
    /**
     * Passed to the adapter while still empty; loadFavorites fills it in place and then calls
     * notifyDataSetChanged.
     */
    private ArrayList<Poster> movies = new ArrayList<>();

    // Favori ekleme (SharedPreferences'a JSON olarak)
    public static void addFavorite(Context context, Poster poster) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FAVORITES, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        // The key depends only on the id, so adding the same poster again overwrites its JSON
        // instead of making a second entry; apply writes without blocking the caller.
        String key = "fav_poster_" + poster.getId();
        prefs.edit().putString(key, gson.toJson(poster)).apply();
    }

    // Favori silme
    public static void removeFavorite(Context context, int posterId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FAVORITES, Context.MODE_PRIVATE);
        prefs.edit().remove("fav_poster_" + posterId).apply();
    }

    // Favori kontrolu
    public static boolean isFavorite(Context context, int posterId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FAVORITES, Context.MODE_PRIVATE);
        // Only the key's presence is checked; the stored JSON is not parsed, so even a malformed
        // entry counts as a favorite.
        return prefs.contains("fav_poster_" + posterId);
    }

    // Toggle favori
    public static void toggleFavorite(Context context, Poster poster) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FAVORITES, Context.MODE_PRIVATE);
        String key = "fav_poster_" + poster.getId();
        // Example: if poster 42 is stored, the first call removes "fav_poster_42" and the next
        // call writes it back with the poster's current data.
        if (prefs.contains(key)) {
            prefs.edit().remove(key).apply();
        } else {
            Gson gson = new Gson();
            prefs.edit().putString(key, gson.toJson(poster)).apply();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_movies);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Favori Filmler");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        recyclerView = findViewById(R.id.recycler_view_favorites);
        emptyView = findViewById(R.id.image_view_empty);
        statsText = findViewById(R.id.tv_fav_stats);

        // The isTablet resource picks the grid width: 6 columns when true, 3 otherwise.
        int columns = getResources().getBoolean(R.bool.isTablet) ? 6 : 3;
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, columns, RecyclerView.VERTICAL, false);
        adapter = new MoreMoviesAdapter(movies, this);

        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(gridLayoutManager);

        loadFavorites();
    }

    private void loadFavorites() {
        try {
            SharedPreferences prefs = getSharedPreferences(PREFS_FAVORITES, Context.MODE_PRIVATE);
            Map<String, ?> all = prefs.getAll();
            Gson gson = new Gson();

            for (Map.Entry<String, ?> entry : all.entrySet()) {
                // The prefs file can hold other keys, so only entries with the prefix and a String
                // value are treated as posters.
                if (entry.getKey().startsWith("fav_poster_") && entry.getValue() instanceof String) {
                    // Parsing is wrapped per entry, so one malformed value is skipped without
                    // stopping the rest of the loop.
                    try {
                        Poster poster = gson.fromJson((String) entry.getValue(), Poster.class);
                        if (poster != null) {
                            poster.setTypeView(1);
                            movies.add(poster);
                        }
                    } catch (Exception ignored) {}
                }
            }

            // With no parsable favorites, the grid is hidden and the empty image and a hint text
            // are shown instead.
            if (movies.isEmpty()) {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                statsText.setText("Henuz favori eklemediniz. Film detay sayfasindan \u2764 butonuna basarak favori ekleyebilirsiniz.");
            } else {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // For example, three stored posters give "3 favori icerik".
                statsText.setText(movies.size() + " favori icerik");
            }
            // Runs in both branches, so a list emptied by onResume also clears the rows already
            // drawn.
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            statsText.setText("Bir hata olustu");
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow acts the same as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadFavorites appends to movies, so the list is cleared first, or every resume would
        // repeat each entry. On first launch this runs right after onCreate's load and replaces
        // it.
        if (adapter != null) {
            movies.clear();
            loadFavorites();
        }
    }
}
