// Stand-in for the Meow bottom navigation library (not served here): a small working replacement
// of the members the app calls. A row of icon cells; the shown cell's icon sits on a coloured circle,
// tapping a cell shows it, and every show is reported to the show listener, as the library does.
package meow.bottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class MeowBottomNavigation extends LinearLayout {

    /** One cell of the bar: its id (reported back when shown) and its icon drawable. */
    public static class Model {
        private final int id;
        private final int icon;

        public Model(int id, int icon) {
            this.id = id;
            this.icon = icon;
        }

        public int getId() {
            return id;
        }
    }

    private static final int SELECTED_CIRCLE = Color.parseColor("#E50914");
    private static final float UNSELECTED_ALPHA = 0.6f;

    private final List<Model> models = new ArrayList<>();
    private final List<ImageView> icons = new ArrayList<>();
    private Function1<? super Model, Unit> onShowListener = model -> Unit.INSTANCE;
    private int selectedId = -1;

    public MeowBottomNavigation(Context context) {
        this(context, null);
    }

    public MeowBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        if (getBackground() == null) {
            setBackgroundColor(Color.parseColor("#1F1B24"));
        }
    }

    public void add(Model model) {
        // Each cell takes an equal share of the width and holds a round icon of fixed size.
        FrameLayout cell = new FrameLayout(getContext());
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(model.icon);
        icon.setScaleType(ImageView.ScaleType.CENTER);
        icon.setAlpha(UNSELECTED_ALPHA);
        int size = (int) (44 * getResources().getDisplayMetrics().density);
        cell.addView(icon, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        cell.setOnClickListener(v -> {
            if (selectedId != model.id) {
                show(model.id, true);
            }
        });
        addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        models.add(model);
        icons.add(icon);
    }

    /** Marks the cell with this id as shown (the others as not) and reports it to the listener. */
    public void show(int id, boolean enableAnimation) {
        selectedId = id;
        for (int i = 0; i < models.size(); i++) {
            Model model = models.get(i);
            ImageView icon = icons.get(i);
            if (model.id == id) {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(SELECTED_CIRCLE);
                icon.setBackground(circle);
                icon.setColorFilter(Color.WHITE);
                icon.setAlpha(1f);
                if (enableAnimation) {
                    icon.setScaleX(0.7f);
                    icon.setScaleY(0.7f);
                    icon.animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                }
                onShowListener.invoke(model);
            } else {
                icon.setBackground(null);
                icon.clearColorFilter();
                icon.setAlpha(UNSELECTED_ALPHA);
            }
        }
    }

    public void setOnShowListener(Function1<? super Model, Unit> listener) {
        onShowListener = listener;
    }
}
