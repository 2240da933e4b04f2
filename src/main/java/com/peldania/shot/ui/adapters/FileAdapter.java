/*
 * Shows download rows in a RecyclerView, keeping one DownloadEntry per download id in the
 * downloads list, whose order matches adapter positions. addDownload inserts a row or refreshes an
 * existing one, and fills a new row with the title, image and other metadata read from Hawk under
 * the download's file path. update stores progress, remaining time and speed, or drops the row
 * once the download is REMOVED or DELETED. onBindViewHolder turns an entry into text, progress and
 * a status-specific button, and every user action goes back through the ActionListener, which is
 * also told when the list gains its first row or becomes empty.
 */
package com.peldania.shot.ui.adapters;

import com.tonyodev.fetch2.Status;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;
import com.peldania.shot.R;
import com.peldania.shot.entity.DownloadItem;
import com.peldania.shot.entity.Poster;
import com.peldania.shot.utils.ActionListener;
import com.peldania.shot.utils.FormatUtils;
import com.tonyodev.fetch2.Download;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Keep
public final class FileAdapter extends RecyclerView.Adapter<FileAdapter.DownloadViewHolder> {

    /**
     * Positions in this list are the adapter positions used in every notify call, so the list must
     * only change together with the matching notify call.
     */
    @NonNull
    final List<DownloadEntry> downloads = new ArrayList<>();

    @NonNull
    private final ActionListener actionListener;
    /**
     * Used only for Glide image loading; strings, toasts and dialogs use the holder's own context
     * instead.
     */
    private Context context;

    public FileAdapter(@NonNull final ActionListener actionListener, Context c) {
        this.actionListener = actionListener;
        context = c;
    }
    /**
     * Maps a Fetch status to the text shown in the status line; any status not listed, such as
     * ADDED or DELETED, falls through to the default label.
     */
    private String getStatusString(Status status) {
        switch (status) {
            case COMPLETED: return "Bitti";
            case DOWNLOADING: return "İndiriliyor";
            case FAILED: return "Hata";
            case PAUSED: return "Durduruldu";
            case QUEUED: return "Bekliyor";
            case REMOVED: return "Silindi";
            case NONE: return "Sıraya Alınmadı";
            default: return "Bilinmiyor";
        }
    }

    /**
     * Finds the row by download id with a linear scan, so a repeated id never creates a second
     * row. A known id only gets its Download swapped in and its row redrawn; the Hawk metadata is
     * read once, when the row is first created.
     */
    public void addDownload(@NonNull final Download download) {
        boolean found = false;
        DownloadEntry downloadEntry = null;
        int position = -1;
        for (int i = 0; i < downloads.size(); i++) {
            final DownloadEntry entry = downloads.get(i);
            if (entry.downloadId == download.getId()) {
                downloadEntry = entry;
                found = true;
                position = i;
                break;
            }
        }
        if (!found) {
            final DownloadEntry entry = new DownloadEntry();
            entry.downloadId = download.getId();
            entry.download = download;


            // Metadata is stored under the file path as its key; when nothing is stored, the entry
            // keeps its defaults of an empty title and image and ids of -1.
            DownloadItem downloadItem = Hawk.get(download.getFile());
            if (downloadItem != null) {

                entry.image = downloadItem.getImage();
                entry.title = downloadItem.getTitle();
                entry.type = downloadItem.getType();
                entry.downloadItemId = (int) downloadItem.getDownloadid();
                entry.element = downloadItem.getElement();
                entry.poster = downloadItem.getPoster();
            }



            downloads.add(entry);
            notifyItemInserted(downloads.size() - 1);
            // A size of 1 right after an insert means the list was empty before: adding to an
            // empty list puts the row at position 0 and fires the callback once.
            if (downloads.size() == 1) {
                actionListener.onAddedFirstItem();
            }
        } else {
            downloadEntry.download = download;
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }

    /**
     * Ids not in the list are ignored. REMOVED and DELETED remove the row and report an empty list
     * when it was the last one; every other status keeps the row and records the new Download with
     * the given time and speed.
     */
    public void update(@NonNull final Download download, long etaInMilliseconds, long bytesPerSecond) {
        int position = -1;
        for (int i = 0; i < downloads.size(); i++) {
            final DownloadEntry entry = downloads.get(i);
            if (entry.downloadId == download.getId()) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            final DownloadEntry entry = downloads.get(position);
            switch (download.getStatus()) {
                case REMOVED: {
                    downloads.remove(position);
                    notifyItemRemoved(position);
                    if (downloads.isEmpty()) {
                        actionListener.onListEmpty();
                    }
                    break;
                }
                case DELETED: {
                    downloads.remove(position);
                    notifyItemRemoved(position);
                    if (downloads.isEmpty()) {
                        actionListener.onListEmpty();
                    }
                    break;
                }
                default: {
                    entry.download = download;
                    entry.etaInMilliSeconds = etaInMilliseconds;
                    entry.downloadedBytesPerSecond = bytesPerSecond;
                    notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Rows are recycled, so every bind sets each view and listener again rather than relying on
     * state left by an earlier row.
     */
    @Override
    public void onBindViewHolder(@NonNull final DownloadViewHolder holder, final int position) {
        final DownloadEntry downloadEntry = downloads.get(position);
        String url ="";
                if(downloadEntry.download!=null)
                url = downloadEntry.download.getUrl();
        // Loads the stored image URL into the thumbnail; with no stored metadata the source is the
        // entry's default empty string.
        Glide.with(context).load(downloadEntry.image).into(holder.thumbnail);
        Status status = downloadEntry.download.getStatus();
        final Context context = holder.itemView.getContext();
        holder.titleText.setText(downloadEntry.title);
        holder.statusText.setText(getStatusString(status));
        int progress = downloadEntry.download.getProgress();
        // A progress of -1 is shown as 0 percent, both on the bar and in the percent text.
        if (progress == -1) {
            progress = 0;
        }
        holder.progressBar.setProgress(progress);
        holder.progressText.setText(context.getString(R.string.percent_progress, progress));

        // Kalan süre ve hız
        if (downloadEntry.etaInMilliSeconds == -1) {
            // An eta of -1 is the unknown marker used by DownloadEntry and by the listener calls
            // to update, so the field is blanked instead of formatted.
            holder.remainingText.setText("");
        } else {
            holder.remainingText.setText(FormatUtils.formatRemainingTime(context, downloadEntry.etaInMilliSeconds));
        }
        // A speed of 0 is the matching unknown marker and likewise shows nothing.
        if (downloadEntry.downloadedBytesPerSecond == 0) {
            holder.speedText.setText("");
        } else {
            holder.speedText.setText(FormatUtils.formatBytesPerSecond(context, downloadEntry.downloadedBytesPerSecond));
        }

        // Action button ve play button görünürlüğü
        holder.actionButton.setVisibility(View.GONE);
        holder.actionButton.setEnabled(true); // a Download tap disables it until the row is bound again
        // Both buttons start hidden and the switch shows only the one that fits the status, so a
        // recycled holder never keeps a button from its previous row.
        holder.playButton.setVisibility(View.GONE);

        switch (status) {
            case COMPLETED: {

                holder.playButton.setVisibility(View.VISIBLE);
                holder.playButton.setOnClickListener(v -> {
                    // The metadata is read again at tap time by file path; without it the player
                    // is not started, and only a toast with the file path appears.
                    DownloadItem downloadItem = Hawk.get(downloadEntry.download.getFile());
                    if(downloadItem!=null)
                        actionListener.OnPlay(downloadItem);
                    else
                        Toast.makeText(context, "Downloaded Path:"+ downloadEntry.download.getFile(),Toast.LENGTH_LONG).show();
                });
                break;
            }
            case FAILED: {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(R.string.retry);
                holder.actionButton.setOnClickListener(view -> actionListener.onRetryDownload(downloadEntry.download.getId()));
                break;
            }
            case PAUSED: {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(R.string.resume);
                holder.actionButton.setOnClickListener(view -> actionListener.onResumeDownload(downloadEntry.download.getId()));
                break;
            }
            // Both active states offer the same pause action.
            case DOWNLOADING:
            case QUEUED: {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(R.string.pause);
                holder.actionButton.setOnClickListener(view -> actionListener.onPauseDownload(downloadEntry.download.getId()));
                break;
            }
            // A download that has only been added is started through the same resume call that
            // paused downloads use.
            case ADDED: {
                holder.actionButton.setVisibility(View.VISIBLE);
                holder.actionButton.setText(R.string.download);
                holder.actionButton.setOnClickListener(view -> {
                    holder.actionButton.setEnabled(false);
                    actionListener.onResumeDownload(downloadEntry.download.getId());
                });
                break;
            }
            default: {
                holder.actionButton.setVisibility(View.GONE);
                holder.playButton.setVisibility(View.GONE);
                break;
            }
        }

        // Silme butonu
        holder.deleteButton.setOnClickListener(view -> new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.delete_title, downloadEntry.title))
                .setPositiveButton(R.string.delete, (dialog, which) -> {

                    // Episodes keep their status key with the element appended, so downloadItemId
                    // 12 and element 3 give download_status123, while other types give
                    // download_status12.
                    if(downloadEntry.type!=null && downloadEntry.type.equals("episode")) {
                        Hawk.delete("download_status" +downloadEntry.downloadItemId+""+downloadEntry.element);

                    }else{
                        Hawk.delete("download_status" +downloadEntry.downloadItemId);
                    }
                    // The Fetch entry is removed before the file on disk is deleted; the row
                    // itself goes away when the removal comes back through update.
                    actionListener.onRemoveDownload(downloadEntry.download.getId());
                    File file = new File(downloadEntry.download.getFile());
                    if (file.exists()) {
                        file.delete();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show());
    }


    @Override
    public DownloadViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = layoutInflater.inflate(R.layout.download_item, parent, false);
        return new DownloadViewHolder(view);
    }

    /**
     * Holds one row's state: the latest Download, the Hawk metadata copied when the row was
     * created, and the last time and speed figures, where -1 and 0 mean unknown.
     */
    public static class DownloadEntry {
        public int downloadId;
        public Download download;
        long etaInMilliSeconds = -1;
        long downloadedBytesPerSecond = 0;
        public String type;
        public String image = "";
        public String title = "";
        public int downloadItemId = -1;
        public int element = -1;
        public Poster poster;

        /**
         * Two entries are equal when their download ids match, and hashCode returns that id, which
         * keeps both consistent with the id-based lookups in the adapter.
         */
        @Override
        public boolean equals(Object obj) {
            return obj == this || obj instanceof DownloadEntry && ((DownloadEntry) obj).downloadId == downloadId;
        }

        @Override
        public int hashCode() {
            return downloadId;
        }

        @Override
        public String toString() {
            return download == null ? "" : download.toString();
        }
    }

    /**
     * Looks up each child view once, when the holder is created, so binding only has to set
     * values.
     */
    public static class DownloadViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        final TextView statusText;
        public final ProgressBar progressBar;
        final TextView progressText;
        final ImageView thumbnail;
        final ImageButton deleteButton;
        public final Button actionButton;
        final ImageButton playButton;
        final TextView remainingText;
        final TextView speedText;

        DownloadViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.titleTextView);
            statusText = itemView.findViewById(R.id.status_TextView);
            progressBar = itemView.findViewById(R.id.progressBar);
            progressText = itemView.findViewById(R.id.progress_TextView);
            thumbnail = itemView.findViewById(R.id.download_item_iv);
            deleteButton = itemView.findViewById(R.id.delete_button);
            actionButton = itemView.findViewById(R.id.actionButton);
            playButton = itemView.findViewById(R.id.play_completed_button);
            remainingText = itemView.findViewById(R.id.remaining_TextView);
            speedText = itemView.findViewById(R.id.downloadSpeedTextView);
        }
    }
}
