/*
 * Shows the plain toolbar screen, titled with the my-list string.
 */
package com.peldania.shot.ui.activities;

import com.peldania.shot.R;

public class MyListActivity extends PlainActivity {

    public MyListActivity() {
        super(R.string.plain_title_my_list);
    }
}
