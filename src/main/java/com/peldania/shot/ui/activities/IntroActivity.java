/*
 * Runs a five-page intro pager and then leaves for the home or login screen. The slides list holds
 * the values 1 to 5 and is passed to IntroPagerAdapter; its size drives every last-page check.
 * Tapping a page, the next button and the skip button each either move forward or call redirect.
 * The page-change listener switches the next label to "ATLA" on the last page, and the next button
 * reads that label to decide whether to leave. redirect picks the target from stored preference
 * flags and finishes the intro.
 */
package com.peldania.shot.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.github.vivchar.viewpagerindicator.ViewPagerIndicator;
import com.peldania.shot.R;
import com.peldania.shot.Provider.PreferenceStore;
import com.peldania.shot.ui.adapters.IntroPagerAdapter;
import com.peldania.shot.ui.views.ClickableViewPager;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends BaseActivity {

    private ViewPagerIndicator indicator;
    private IntroPagerAdapter adapter;
    private ClickableViewPager viewPager;
    private RelativeLayout slideContainer;
    private LinearLayout skipLayout;
    private LinearLayout nextLayout;
    private PreferenceStore preferenceStore;
    private TextView nextText;
    /**
     * Raw List of the slide numbers; its size of 5 decides which page counts as last.
     */
    private List slides = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_intro);

        preferenceStore = new PreferenceStore(getApplicationContext());

        // Burası 1-5 arası slaytlara karşılık geliyor.
        slides.add(1);
        slides.add(2);
        slides.add(3);
        slides.add(4);
        slides.add(5);

        nextText = findViewById(R.id.text_view_next_done);
        nextLayout = findViewById(R.id.linear_layout_next);
        skipLayout = findViewById(R.id.linear_layout_skip);
        indicator = findViewById(R.id.view_pager_indicator);
        viewPager = findViewById(R.id.view_pager_slide);
        slideContainer = findViewById(R.id.relative_layout_slide);

        adapter = new IntroPagerAdapter(getApplicationContext(), slides);
        viewPager.setAdapter(adapter);
        // Keeps one page on each side of the current one built in memory.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnItemClickListener(new ClickableViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Positions run 0 to 4 for five slides; a tap on the last page leaves the intro.
                if (position < slides.size() - 1) {

                    viewPager.setCurrentItem(position + 1);

                } else {

                    redirect();
                }
            }
        });

        nextLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // The label is set by onPageSelected below, so it reads "ATLA" only after the
                // pager has been moved to the last page; on that page the button leaves the intro.
                if (nextText.getText().equals("ATLA")) {

                    redirect();
                }

                if (viewPager.getCurrentItem() < slides.size()) {

                    viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                }
            }
        });

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                // With five slides, position 4 is last (4 + 1 == 5) and gets "ATLA"; every other
                // page shows "İLERLE".
                if (position + 1 == slides.size()) {

                    nextText.setText("ATLA");

                } else {

                    nextText.setText("\u0130LERLE");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Skip leaves the intro from any page without going through the remaining slides.
        skipLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                redirect();
            }
        });

        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(0);

        // Bound after the adapter is set on the pager.
        indicator.setupWithViewPager(viewPager);
    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    public void redirect() {

        // A value never stored reads as ""; only the exact text "TRUE" counts as true.
        if (preferenceStore.getString("APP_LOGIN_REQUIRED").toString().equals("TRUE")) {

            // When login is required, a stored LOGGED value of "TRUE" goes straight to home, and
            // anything else goes to the login screen with a slide animation.
            if (preferenceStore.getString("LOGGED").toString().equals("TRUE")) {

                startActivity(new Intent(IntroActivity.this, HomeActivity.class));
                overridePendingTransition(R.anim.enter, R.anim.exit);
                // Finishing removes the intro from the back stack, so back from the next screen
                // does not return here.
                IntroActivity.this.finish();

            } else {

                startActivity(new Intent(IntroActivity.this, LoginActivity.class));
                overridePendingTransition(R.anim.slide_up, R.anim.slide_down);
                IntroActivity.this.finish();
            }

        } else {

            // When login is not required, the user goes home whatever the LOGGED value is.
            startActivity(new Intent(IntroActivity.this, HomeActivity.class));
            overridePendingTransition(R.anim.enter, R.anim.exit);
            IntroActivity.this.finish();
        }
    }
}
