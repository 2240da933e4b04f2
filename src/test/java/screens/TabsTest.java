/*
 * Drives HomeActivity under Robolectric with a local API server and reads each tab's page as plain
 * strings. startAndOpen starts the server and the activity and selects a pager page. until then
 * pumps the main looper while the asynchronous loads fill the views. Helpers turn a page into chip
 * labels, grid titles taken from the adapter's snapshot, or home rows read after a forced tall
 * layout. The api and home fields are set inside each test, and the @After only shuts the server
 * down.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.peldania.shot.AppTestSupport;
import com.peldania.shot.R;
import com.peldania.shot.base.MyDatabase;
import com.peldania.shot.entity.Channel;
import com.peldania.shot.entity.Poster;
import com.peldania.shot.ui.activities.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.RecordedRequest;
import server.ApiServer;

/** The Home, Movies, TV shows and Live TV tabs (pages 0-3 of HomeActivity's pager) against the API replacement. */
public class TabsTest extends AppTestSupport {
    private ApiServer api;
    private ActivityController<HomeActivity> home;

    @After
    public void stopApi() throws Exception {
        api.shutdown();
    }

    @Test
    public void homeShowsTheRowsInTheViewModelsOrder() throws Exception {
        View page = startAndOpen(0);
        until(() -> homeRows(page).size() > 2);
        // The double space after "Beğenilen İçerikler" is part of that row's own title text,
        // because homeRows joins title and items with a single space.
        assertEquals(Arrays.asList(
                "Keşfet []",
                "Öne Çıkanlar [Sessiz Dağ, Kıyı Kasabası, Uygulamayı indir]",
                "Şarj Bitiren İçerikler [Kıyı Kasabası, Kod Adı Martı, Apartman]",
                "Popüler İçerikler [Ay Yolcusu, Sessiz Dağ, Kıyı Kasabası, Zehirli Rüzgar]",
                "Beğenilen İçerikler  [Çınar Altında, Bakkal Kavgası, Kod Adı Martı]",
                "Aksiyon [Sessiz Dağ, Zehirli Rüzgar, Kod Adı Martı]",
                "Dram [Çınar Altında, Eski Plak, Kıyı Kasabası]",
                "Komedi [Bakkal Kavgası, Eski Plak, Apartman]",
                "Bilim Kurgu [Ay Yolcusu, Kod Adı Martı]",
                "Yerli Filmler [Sessiz Dağ, Çınar Altında, Bakkal Kavgası]",
                "Yabancı Filmler [Ay Yolcusu, Zehirli Rüzgar, Eski Plak]"), homeRows(page));
    }

    // History that appears later gets its row right after the slides, where getHomeData puts it.
    @Test
    public void historyWatchedLaterIsShownAfterTheSlidesOnReturn() throws Exception {
        View page = startAndOpen(0);
        until(() -> homeRows(page).size() > 2);
        assertFalse(homeRows(page).toString().contains("İzlemeye Devam Et"));

        // Writes straight into the history table through Room's open helper, with the poster
        // stored as a JSON string, so nothing in the app is told of the change until it reloads.
        MyDatabase.getDatabase(home.get()).getOpenHelper().getWritableDatabase().execSQL(
                "INSERT INTO history (posterId, poster, timestamp) VALUES (?, ?, ?)",
                new Object[]{4, "{\"id\":4,\"title\":\"Bakkal Kavgası\",\"type\":\"movie\"}", 1000L});
        // Pausing and resuming the activity is what makes the home tab load again and see the new
        // history entry.
        home.pause().resume();
        until(() -> homeRows(page).toString().contains("İzlemeye Devam Et"));
        List<String> rows = homeRows(page);
        assertEquals("İzlemeye Devam Et [Bakkal Kavgası]", rows.get(2));
        // The first 22 characters are exactly the title "Şarj Bitiren İçerikler", so only the
        // row's position is checked, not its items.
        assertEquals("Şarj Bitiren İçerikler", rows.get(3).substring(0, 22));
        // The 11 rows of the first test plus the new history row gives 12.
        assertEquals(12, rows.size());
    }

    @Test
    public void moviesTabShowsGenresSortsAndFilters() throws Exception {
        View page = startAndOpen(1);
        until(() -> grid(page).size() == 6 && chips(page).size() > 0);
        assertEquals(Arrays.asList("Tüm Türler", "Aksiyon", "Dram", "Komedi", "Bilim Kurgu", "Yerli Filmler", "Yabancı Filmler"), chips(page));
        assertTrue(chip(page, "Tüm Türler").isSelected());
        assertEquals(Arrays.asList("Ay Yolcusu", "Zehirli Rüzgar", "Sessiz Dağ", "Çınar Altında", "Bakkal Kavgası", "Eski Plak"), grid(page));
        // The pager asks for the next page and stops at the first empty one.
        assertEquals(Arrays.asList("/api/movie/by/filtres/0/created/0/", "/api/movie/by/filtres/0/created/1/"), requested("/api/movie/"));

        sortBy(page, 3); // "İsim"
        // The grid has already loaded before sorting, so the wait is keyed to Bakkal Kavgası
        // moving to index 1, which only happens once the sorted list arrives.
        until(() -> grid(page).indexOf("Bakkal Kavgası") == 1);
        // The name order follows the Turkish alphabet, so Çınar Altında comes after Bakkal Kavgası
        // and before Eski Plak.
        assertEquals(Arrays.asList("Ay Yolcusu", "Bakkal Kavgası", "Çınar Altında", "Eski Plak", "Sessiz Dağ", "Zehirli Rüzgar"), grid(page));

        chip(page, "Dram").performClick();
        until(() -> grid(page).size() == 2);
        assertEquals(Arrays.asList("Çınar Altında", "Eski Plak"), grid(page));
        assertTrue(chip(page, "Dram").isSelected());
    }

    @Test
    public void tvShowsTabHidesGenres26And27() throws Exception {
        View page = startAndOpen(2);
        until(() -> grid(page).size() == 3 && chips(page).size() > 0);
        // This is the same chip row as on the movies tab without its last two genres.
        assertEquals(Arrays.asList("Tüm Türler", "Aksiyon", "Dram", "Komedi", "Bilim Kurgu"), chips(page));
        assertEquals(Arrays.asList("Kıyı Kasabası", "Kod Adı Martı", "Apartman"), grid(page));

        sortBy(page, 3);
        until(() -> grid(page).indexOf("Apartman") == 0);
        assertEquals(Arrays.asList("Apartman", "Kıyı Kasabası", "Kod Adı Martı"), grid(page));
        chip(page, "Aksiyon").performClick();
        until(() -> grid(page).size() == 1);
        assertEquals(Arrays.asList("Kod Adı Martı"), grid(page));
    }

    @Test
    public void liveTvTabShowsAllFirstAndFiltersByCategory() throws Exception {
        View page = startAndOpen(3);
        until(() -> grid(page).size() == 4 && chips(page).size() > 0);
        assertEquals(Arrays.asList("Tüm", "Ulusal", "Spor", "Haber"), chips(page));
        assertTrue(chip(page, "Tüm").isSelected());
        assertEquals(Arrays.asList("Kanal Bir", "Kanal İki", "Spor Bir", "Haber Bir"), grid(page));

        chip(page, "Spor").performClick();
        until(() -> grid(page).size() == 1);
        assertEquals(Arrays.asList("Spor Bir"), grid(page));
    }

    @Test
    public void apiErrorShowsTheErrorStateOnEveryTab() throws Exception {
        // Starting the server and shutting it at once means the tabs' requests find no server to
        // answer them, so each one fails.
        api = startApi();
        api.shutdown();
        // startAndOpen is not used here because it would start a live server.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        List<TextView> errors = new ArrayList<>();
        // All four pages are read without being selected, which relies on the pager having created
        // every page's view.
        for (int i = 0; i < 4; i++) errors.add(page(i).findViewById(R.id.text_view_tab_error));
        until(() -> errors.stream().allMatch(e -> e.getVisibility() == View.VISIBLE));
        for (TextView e : errors) {
            assertEquals(View.VISIBLE, e.getVisibility());
            assertFalse(e.getText().toString().isEmpty());
        }
    }

    // ---- helpers ----

    private View startAndOpen(int tab) throws Exception {
        api = startApi();
        // setup() takes the activity through create, start and resume. Page 0 is shown unless
        // setCurrentItem changes it.
        home = Robolectric.buildActivity(HomeActivity.class).setup();
        ((ViewPager) home.get().findViewById(R.id.vp_horizontal_ntb)).setCurrentItem(tab);
        return page(tab);
    }

    private View page(int tab) {
        ViewPager pager = home.get().findViewById(R.id.vp_horizontal_ntb);
        // requireView throws for a fragment without a view, so this relies on getItem returning
        // the fragment the pager already shows rather than a new one.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).requireView();
    }

    /** Runs the main looper (and lets the I/O threads answer) until [done] holds, for at most ~15 s. */
    private static void until(BooleanSupplier done) throws InterruptedException {
        // Each round moves the main looper's clock on by 50 ms and waits 20 ms of real time for
        // the I/O threads, so 300 rounds cover 15 s of looper time. It never fails on its own: if
        // the condition is never met, the assertions that follow fail instead.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        // Runs whatever was posted after the last check, so views are settled before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        // Every child is cast to TextView, so any other kind of child view throws
        // ClassCastException.
        for (int i = 0; i < group.getChildCount(); i++) texts.add(((TextView) group.getChildAt(i)).getText().toString());
        return texts;
    }

    private static List<String> chips(View page) {
        return texts(page.findViewById(R.id.linear_layout_tab_chips));
    }

    private static TextView chip(View page, String label) {
        ViewGroup row = page.findViewById(R.id.linear_layout_tab_chips);
        // A label that is not present gives index -1, for which getChildAt returns null, so a
        // later performClick throws NullPointerException.
        return (TextView) row.getChildAt(chips(page).indexOf(label));
    }

    private static List<String> grid(View page) {
        RecyclerView list = page.findViewById(R.id.recycler_view_tab);
        List<String> titles = new ArrayList<>();
        // Titles come from the adapter's snapshot rather than from bound views, so items scrolled
        // out of view are still counted.
        for (Object item : ((TitleAdapter<?>) list.getAdapter()).snapshot().getItems())
            titles.add(item instanceof Poster ? ((Poster) item).getTitle() : ((Channel) item).getTitle());
        return titles;
    }

    private static void sortBy(View page, int key) {
        page.findViewById(R.id.button_tab_sort).performClick();
        // The click on the sort button has just opened this dialog, so it is the latest one.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // key is a position in the dialog's list, not an id.
        shadowOf(dialog.getListView()).performItemClick(key);
    }

    /** Each home row as "title [item titles]", all rows laid out at once. */
    private static List<String> homeRows(View page) {
        RecyclerView list = page.findViewById(R.id.recycler_view_tab);
        // A 1080 by 100000 pixel exact size lets the RecyclerView lay out every row as a child.
        // Without it, only the rows that fit on screen would be children and later rows would be
        // missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100000);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Joining the row's title with the List's toString of its item texts gives the "title
            // [a, b]" form used in the assertions.
            rows.add(((TextView) row.findViewById(R.id.text_view_home_row_title)).getText() + " "
                    + texts(row.findViewById(R.id.linear_layout_home_row_items)));
        }
        return rows;
    }

    private List<String> requested(String prefix) throws InterruptedException {
        List<String> paths = new ArrayList<>();
        // The loop takes recorded requests until takeRequest returns null and keeps only the paths
        // starting with the prefix.
        for (RecordedRequest r; (r = api.takeRequest()) != null; )
            if (r.getPath().startsWith(prefix)) paths.add(r.getPath());
        return paths;
    }
}
