/*
 * Shows the plain toolbar screen, titled with the search string.
 */
package com.peldania.shot.ui.activities;

import com.peldania.shot.R;

public class SearchActivity extends PlainActivity {

    public SearchActivity() {
        super(R.string.plain_title_search);
    }
}
