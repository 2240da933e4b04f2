/*
 * Shows the plain toolbar screen, titled with the refund string.
 */
package com.peldania.shot.ui.activities;

import com.peldania.shot.R;

public class RefundActivity extends PlainActivity {

    public RefundActivity() {
        super(R.string.plain_title_refund);
    }
}
