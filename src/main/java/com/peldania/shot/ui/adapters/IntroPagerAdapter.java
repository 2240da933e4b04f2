/*
 * Builds the intro pages from a caller-given list of slide numbers. Each page looks up its image,
 * title and text in three parallel resource tables. ViewPager calls instantiateItem to add a page
 * and destroyItem to drop it, and it matches them through the returned view.
 */
package com.peldania.shot.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.peldania.shot.R;

import java.util.List;

/**
 * The intro's pages: one per slide number (1 to 5), each an image, a title and a text.
 */
public class IntroPagerAdapter extends PagerAdapter {

    /**
     * The three tables keep the same order, so one index picks a matching image, title and text.
     */
    private static final int[] IMAGES = {R.drawable.intro_slide_1, R.drawable.intro_slide_2,
            R.drawable.intro_slide_3, R.drawable.intro_slide_4, R.drawable.intro_slide_5};
    private static final int[] TITLES = {R.string.intro_title_1, R.string.intro_title_2,
            R.string.intro_title_3, R.string.intro_title_4, R.string.intro_title_5};
    private static final int[] TEXTS = {R.string.intro_text_1, R.string.intro_text_2,
            R.string.intro_text_3, R.string.intro_text_4, R.string.intro_text_5};

    private final Context context;
    /**
     * Slide numbers in display order; the list may leave slides out or reorder them.
     */
    private final List<Integer> slides;

    public IntroPagerAdapter(Context context, List<Integer> slides) {
        this.context = context;
        this.slides = slides;
    }

    @Override
    public int getCount() {
        return slides.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A slide number maps to table index number minus one, so slide 3 reads index 2. A number
        // outside 1 to 5 throws ArrayIndexOutOfBoundsException.
        int index = slides.get(position) - 1;
        View page = LayoutInflater.from(context).inflate(R.layout.item_intro_slide, container, false);
        ((ImageView) page.findViewById(R.id.image_view_intro_slide)).setImageResource(IMAGES[index]);
        ((TextView) page.findViewById(R.id.text_view_intro_title)).setText(TITLES[index]);
        ((TextView) page.findViewById(R.id.text_view_intro_text)).setText(TEXTS[index]);
        // ViewPager expects instantiateItem to attach the page itself; the returned view is the
        // key that isViewFromObject later compares.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The key is the page view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // Identity check, since each page's key is its own view.
        return view == object;
    }
}
