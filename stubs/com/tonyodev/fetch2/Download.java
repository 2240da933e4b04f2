// Working replacement of Fetch 2 (not served here): one download record. The store keeps these
// (saved as JSON); listeners and getDownloads get copies taken at the moment of the event.
package com.tonyodev.fetch2;

public class Download {
    final int id;
    final String url;
    final String file;
    Status status = Status.QUEUED;
    long downloaded;
    long total = -1;
    transient Thread worker;

    Download(int id, String url, String file) {
        this.id = id;
        this.url = url;
        this.file = file;
    }

    Download copy() {
        Download d = new Download(id, url, file);
        d.status = status;
        d.downloaded = downloaded;
        d.total = total;
        return d;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public Status getStatus() {
        return status;
    }

    /** Percent done, or -1 while the size is unknown. */
    public int getProgress() {
        return total > 0 ? (int) (downloaded * 100 / total) : -1;
    }

    @Override
    public String toString() {
        return "Download(id=" + id + ", url=" + url + ", file=" + file + ", status=" + status
                + ", downloaded=" + downloaded + ", total=" + total + ")";
    }
}
