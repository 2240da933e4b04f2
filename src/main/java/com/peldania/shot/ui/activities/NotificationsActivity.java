/*
 * Shows the plain toolbar screen, titled with the notifications string.
 */
package com.peldania.shot.ui.activities;

import com.peldania.shot.R;

public class NotificationsActivity extends PlainActivity {

    public NotificationsActivity() {
        super(R.string.plain_title_notifications);
    }
}
