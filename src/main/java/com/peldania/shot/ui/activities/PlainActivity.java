package com.peldania.shot.ui.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.peldania.shot.R;

/** A screen in its plainest form: a toolbar with the screen's title and a way back. */
public abstract class PlainActivity extends BaseActivity {
    private final int titleRes;

    /**
     * Subclasses pass the title as a string resource id; it is applied in onCreate.
     */
    protected PlainActivity(int titleRes) {
        this.titleRes = titleRes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);

        Toolbar toolbar = findViewById(R.id.toolbar_plain);
        toolbar.setTitle(titleRes);
        // The navigation icon closes only this screen, just as back does.
        toolbar.setNavigationOnClickListener(view -> finish());
    }
}
