/*
 * Builds coloured toasts. Each public method picks a background colour and a text colour, then
 * hands them to coloured, which puts the message in a rounded TextView and sets that as the
 * toast's view. Nothing here shows the toast; the caller does.
 */
package feedback;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Coloured toasts, one colour per kind of message. Each method returns the toast unshown; callers
 * chain show().
 */
public final class ToastHelper {
    /**
     * One background colour per kind of toast; each is parsed once when the class loads.
     */
    private static final int RED = Color.parseColor("#D32F2F");
    private static final int GREEN = Color.parseColor("#2E7D32");
    private static final int BLUE = Color.parseColor("#1565C0");
    private static final int AMBER = Color.parseColor("#FFB300");
    private static final int PURPLE = Color.parseColor("#6A1B9A");
    private static final int GOLD = Color.parseColor("#EF6C00");

    private ToastHelper() {
    }

    /**
     * Short overload that uses LENGTH_SHORT.
     */
    public static Toast error(Context context, CharSequence message) {
        return error(context, message, Toast.LENGTH_SHORT);
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return coloured(context, message, duration, RED, Color.WHITE);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return coloured(context, message, duration, GREEN, Color.WHITE);
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        return coloured(context, message, duration, BLUE, Color.WHITE);
    }

    public static Toast warning(Context context, CharSequence message, int duration) {
        // Dark text: white on amber is hard to read.
        return coloured(context, message, duration, AMBER, Color.BLACK);
    }

    public static Toast notice(Context context, CharSequence message, int duration) {
        return coloured(context, message, duration, PURPLE, Color.WHITE);
    }

    public static Toast rewardToast(Context context, CharSequence message, int duration) {
        return coloured(context, message, duration, GOLD, Color.WHITE);
    }

    /**
     * This variant and infoToast take a String and only forward to warning and info.
     */
    public static Toast warningToast(Context context, String message, int duration) {
        return warning(context, message, duration);
    }

    public static Toast infoToast(Context context, String message, int duration) {
        return info(context, message, duration);
    }

    private static Toast coloured(Context context, CharSequence message, int duration,
                                  int background, int textColor) {
        // makeText supplies the toast and its duration; its default view is replaced below.
        Toast toast = Toast.makeText(context, message, duration);
        // Scales dp to pixels. At density 2 the corner radius is 48 px and the padding is 32 by 20
        // px.
        float density = context.getResources().getDisplayMetrics().density;

        GradientDrawable shape = new GradientDrawable();
        shape.setColor(background);
        shape.setCornerRadius(24 * density);

        // A new TextView replaces makeText's own view, so the message has to be set on it again.
        TextView text = new TextView(context);
        text.setText(message);
        text.setTextColor(textColor);
        text.setGravity(Gravity.CENTER);
        // The cast truncates: at density 1.5 this gives 24 px across and 15 px down.
        int padH = (int) (16 * density);
        int padV = (int) (10 * density);
        text.setPadding(padH, padV, padH, padV);
        // The rounded shape becomes the text's own background, so the padding sits inside the
        // coloured area.
        text.setBackground(shape);

        toast.setView(text);
        return toast;
    }
}
