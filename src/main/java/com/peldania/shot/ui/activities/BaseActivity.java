package com.peldania.shot.ui.activities;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's base activity; its screens use the AppCompat API it inherits.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
