/*
 * Shows the plain toolbar screen, titled with the support string.
 */
package com.peldania.shot.ui.activities;

import com.peldania.shot.R;

public class SupportActivity extends PlainActivity {

    public SupportActivity() {
        super(R.string.plain_title_support);
    }
}
