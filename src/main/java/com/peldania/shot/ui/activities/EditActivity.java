/*
 * Shows the plain toolbar screen, titled with the edit-screen string.
 */
package com.peldania.shot.ui.activities;

import com.peldania.shot.R;

public class EditActivity extends PlainActivity {

    public EditActivity() {
        super(R.string.plain_title_edit);
    }
}
