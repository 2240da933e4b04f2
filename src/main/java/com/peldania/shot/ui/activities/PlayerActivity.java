/*
 * Hosts CustomPlayerFragment in player_container. It passes the intent's url, type, title,
 * subtitle, image, id and kind, plus fixed flags, to the fragment.
 */
package com.peldania.shot.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.peldania.shot.R;
import com.peldania.shot.ui.player.CustomPlayerFragment;

/** Plays the stream in its extras (url, type, title, subtitle, image, id, kind) through CustomPlayerFragment. */
public class PlayerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        // After recreation, the fragment manager restores the existing player fragment, so adding
        // a new one here would stack a second player.
        if (savedInstanceState != null) return;
        Intent i = getIntent();
        // A missing "id" extra arrives as -1, and the argument after it is always -1.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.player_container, CustomPlayerFragment.newInstance(i.getStringExtra("url"), false,
                        i.getStringExtra("type"), i.getStringExtra("title"), i.getStringExtra("subtitle"), i.getStringExtra("image"),
                        i.getIntExtra("id", -1), -1, i.getStringExtra("kind"), true, "", false))
                .commit();
    }
}
