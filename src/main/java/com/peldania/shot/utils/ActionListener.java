package com.peldania.shot.utils;

import com.peldania.shot.entity.DownloadItem;

/** What the downloads list (FileAdapter) asks of its screen. */
public interface ActionListener {
    void onListEmpty();

    void onAddedFirstItem();

    /**
     * The capital O is part of the name; implementers must match it exactly.
     */
    void OnPlay(DownloadItem downloadItem);

    void onRetryDownload(int id);

    void onResumeDownload(int id);

    void onPauseDownload(int id);

    void onRemoveDownload(int id);
}
