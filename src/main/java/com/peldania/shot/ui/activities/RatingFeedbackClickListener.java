package com.peldania.shot.ui.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRatingBar;

import com.peldania.shot.Provider.PreferenceStore;
import com.peldania.shot.R;

/**
 * "Send" button of the rating dialog's feedback form. There is no feedback call on the server, so
 * the rating, the text and, when logged in, the user's name and id go out as an e-mail through
 * the user's mail app. Then the dialog closes and, when it was opened on leaving, the activity
 * ends.
 */
class RatingFeedbackClickListener implements View.OnClickListener {
    private final HomeActivity activity;
    private final PreferenceStore preferenceStore;
    private final AppCompatRatingBar ratingBar;
    private final EditText feedbackText;
    private final boolean finishAfter;

    RatingFeedbackClickListener(HomeActivity activity, PreferenceStore preferenceStore,
                                AppCompatRatingBar ratingBar, EditText feedbackText,
                                boolean finishAfter) {
        this.activity = activity;
        this.preferenceStore = preferenceStore;
        this.ratingBar = ratingBar;
        this.feedbackText = feedbackText;
        this.finishAfter = finishAfter;
    }

    @Override
    public void onClick(View view) {
        // Truncated to whole stars, so a rating of 3.5 is sent as 3.
        int rating = (int) ratingBar.getRating();
        String body = "Puan: " + rating + "/5\n\n" + feedbackText.getText().toString().trim();
        String userId = preferenceStore.getString("ID_USER");
        // getString gives "" for a missing key, so the user line is added only when an id is
        // stored.
        if (!userId.isEmpty()) {
            body += "\n\nKullanıcı: " + preferenceStore.getString("NAME_USER") + " (" + userId + ")";
        }

        // ACTION_SENDTO with a bare mailto: URI offers only mail apps; no recipient is set here.
        Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        mail.putExtra(Intent.EXTRA_SUBJECT,
                activity.getString(R.string.app_name) + " geri bildirim (" + rating + "/5)");
        mail.putExtra(Intent.EXTRA_TEXT, body);
        try {
            activity.startActivity(mail);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "E-posta uygulaması bulunamadı", Toast.LENGTH_LONG).show();
        }

        // Closed whether or not a mail app opened.
        activity.rateAppDialog.dismiss();
        if (finishAfter) {
            activity.finish();
        }
    }
}
