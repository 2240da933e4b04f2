/*
 * Shows the plain toolbar screen, titled with the policy string.
 */
package com.peldania.shot.ui.activities;

import com.peldania.shot.R;

public class PolicyActivity extends PlainActivity {

    public PolicyActivity() {
        super(R.string.plain_title_policy);
    }
}
