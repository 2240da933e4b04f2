/*
 * Checks the app's first screens. The manifest's launcher is expected to be IntroActivity, paging
 * through the intro is expected to end in HomeActivity, and skipping is expected to go to
 * LoginActivity when login is required. Clicks go to views found by id, and the next activity is
 * read from the shadow instead of being launched. The Home screen is then built by hand from the
 * captured intent.
 */
package com.peldania.shot.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.peldania.shot.AppTestSupport;
import com.peldania.shot.MyApplication;
import com.peldania.shot.Provider.PreferenceStore;
import com.peldania.shot.R;
import com.peldania.shot.ui.activities.HomeActivity;
import com.peldania.shot.ui.activities.IntroActivity;
import com.peldania.shot.ui.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AppStartTest extends AppTestSupport {

    @Test
    public void launcherIntroPagesThroughFiveSlidesToHome() throws Exception {
        startApi();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // resolveActivity picks the activity from the manifest's ACTION_MAIN and CATEGORY_LAUNCHER
        // filter, the same match the system uses.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(IntroActivity.class.getName(), launcher.activityInfo.name);

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, main).setup().get();
        TextView label = intro.findViewById(R.id.text_view_next_done);
        View next = intro.findViewById(R.id.linear_layout_next);
        assertEquals("İLERLE", label.getText().toString());
        // Four clicks move from the first slide to the fifth. Idling the main looper lets the page
        // change finish before the label is read, and the label is then expected to have changed
        // from İLERLE to ATLA.
        for (int i = 0; i < 4; i++) next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("ATLA", label.getText().toString());

        // On the last slide the same button starts Home and finishes the intro instead of paging.
        next.performClick();
        Intent home = shadowOf(intro).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(intro.isFinishing());
        HomeActivity started = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(started.findViewById(R.id.bottomBar));
    }

    @Test
    public void skipGoesToLoginWhenLoginIsRequiredAndNobodyIsLoggedIn() {
        // APP_LOGIN_REQUIRED is "TRUE" and nobody is logged in, so skip is expected to open
        // LoginActivity and not Home.
        new PreferenceStore(RuntimeEnvironment.getApplication()).putString("APP_LOGIN_REQUIRED", "TRUE");
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        intro.findViewById(R.id.linear_layout_skip).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }
}
