/*
 * Shows the plain toolbar screen, titled with the settings string.
 */
package com.peldania.shot.ui.activities;

import com.peldania.shot.R;

public class SettingsActivity extends PlainActivity {

    public SettingsActivity() {
        super(R.string.plain_title_settings);
    }
}
