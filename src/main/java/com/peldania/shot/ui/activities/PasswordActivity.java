/*
 * Shows the plain toolbar screen, titled with the password string.
 */
package com.peldania.shot.ui.activities;

import com.peldania.shot.R;

public class PasswordActivity extends PlainActivity {

    public PasswordActivity() {
        super(R.string.plain_title_password);
    }
}
