/*
 * Shows the plain toolbar screen, titled with the login-screen string.
 */
package com.peldania.shot.ui.activities;

import com.peldania.shot.R;

public class LoginActivity extends PlainActivity {

    public LoginActivity() {
        super(R.string.plain_title_login);
    }
}
