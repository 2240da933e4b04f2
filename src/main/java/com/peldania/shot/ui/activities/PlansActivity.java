/*
 * Shows the plain toolbar screen, titled with the plans string.
 */
package com.peldania.shot.ui.activities;

import com.peldania.shot.R;

public class PlansActivity extends PlainActivity {

    public PlansActivity() {
        super(R.string.plain_title_plans);
    }
}
