/*
 * Lists Fetch downloads through a FileAdapter and acts as that adapter's ActionListener, turning
 * row taps into Fetch pause, resume, retry and remove calls. initViews, run from onCreateView,
 * builds the adapter and the Fetch instance. Each onResume stops any local server, reloads the
 * list, drops entries whose files are gone and registers fetchListener, which forwards every Fetch
 * event to the adapter. Playing a finished download opens PlayerActivity either through a
 * LocalStreamServer on a fixed port when on Wi-Fi, or with a file URL otherwise. The static
 * isStarted flag and server are shared across instances and track whether that server is running.
 */
package com.peldania.shot.ui.fragments;

import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.AbstractFetchListener;
import com.tonyodev.fetch2.Fetch;

import com.tonyodev.fetch2core.Func;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.orhanobut.hawk.Hawk;
import com.peldania.shot.Provider.LocalStreamServer;
import com.peldania.shot.R;
import com.peldania.shot.entity.DownloadItem;
import com.peldania.shot.ui.activities.PlayerActivity;
import com.peldania.shot.ui.adapters.FileAdapter;
import com.peldania.shot.utils.ActionListener;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.NetworkType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Keep
public class UpdatedDownloadFragment extends Fragment implements ActionListener {
    private FileAdapter fileAdapter;
    private RecyclerView downloadRv;

   private View view;

    private List<Download> downloadList;

    private BroadcastReceiver broadcastReceiverNetworkState;

    private static com.peldania.shot.Provider.LocalStreamServer androidWebServer; // static like isStarted, so a new instance stops the old server
    /**
     * True between a successful start for playback and the next reset; startAndroidWebServer
     * leaves it untouched, so OnPlay sets it after launching the player.
     */
    private static boolean isStarted = false;
    private static final int DEFAULT_PORT = 8589;
    private Fetch fetch;
    private DownloadItem downloadItem;
    private ImageView emptyImageView;

    /**
     * Passed to the adapter on state changes so the row blanks its remaining time and speed.
     */
    private static final long UNKNOWN_REMAINING_TIME = -1;
    private static final long UNKNOWN_DOWNLOADED_BYTES_PER_SECOND = 0;

    /**
     * Any server left over from the last playback is stopped and the flag cleared before the list
     * is rebuilt, so the next play can start a server again.
     */
    @Override
    public void onResume() {
        stopAndroidWebServer();
        isStarted = false;
        super.onResume();
        getDownloadList();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.updated_download_fragment, container, false);
        initViews();
        return view;
    }

    /**
     * Progress events carry the real time and speed, while every other state change passes the
     * unknown markers; onAdded is the only event here that can create a row.
     */
    private final FetchListener fetchListener = new AbstractFetchListener() {
        @Override
        public void onProgress(@NonNull Download download, long etaInMilliseconds, long downloadedBytesPerSecond) {
            fileAdapter.update(download, etaInMilliseconds, downloadedBytesPerSecond);
        }
        @Override
        public void onCompleted(@NonNull Download download) {
            fileAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }
        @Override
        public void onPaused(@NonNull Download download) {
            fileAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }
        @Override
        public void onCancelled(@NonNull Download download) {
            fileAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }
        @Override
        public void onRemoved(@NonNull Download download) {
            fileAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }
        @Override
        public void onDeleted(@NonNull Download download) {
            fileAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }
        @Override
        public void onAdded(@NonNull Download download) {
            fileAdapter.addDownload(download);
        }
        @Override
        public void onResumed(@NonNull Download download) {
            fileAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }
        @Override
        public void onError(@NonNull Download download, @NonNull Error error, @Nullable Throwable throwable) {
            super.onError(download, error, throwable);
            // Logs the throwable's message when there is one and the error itself otherwise,
            // before the row is redrawn with the new status.
            Log.d("kkk", "error : "+(error.getThrowable() == null ? error : error.getThrowable().getMessage()));
            fileAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }
        @Override
        public void onQueued(@NonNull Download download, boolean waitingOnNetwork) {
            fileAdapter.update(download, UNKNOWN_REMAINING_TIME, UNKNOWN_DOWNLOADED_BYTES_PER_SECOND);
        }
    };

    /**
     * Visibility is first set from the raw count. Then each download whose file still exists is
     * added, while one whose file is gone is removed from Fetch and its status key in Hawk is
     * deleted. fetchListener is added once the query has been issued.
     */
    private void getDownloadList() {
        fetch.getDownloads(new Func<List<? extends Download>>() {
            @Override
            public void call(List<? extends Download> downloads) {
                if(downloads.size() ==0 ) {
                    emptyImageView.setVisibility(View.VISIBLE);
                    downloadRv.setVisibility(View.GONE);
                }
                else {
                    emptyImageView.setVisibility(View.GONE);
                    downloadRv.setVisibility(View.VISIBLE);
                }
                for (Download download : downloads) {
                    if(isFileExist(download.getFile())) {
                        fileAdapter.addDownload(download);
                    }else{
                        onRemoveDownload(download.getId());
                        DownloadItem downloadItem = Hawk.get(download.getFile());
                        if(downloadItem!=null) {
                            // For episodes the key appends the element to the poster id; other
                            // types use the poster id alone, and nothing is deleted when the
                            // poster is null.
                            if(downloadItem.getType() != null && downloadItem.getType().equals("episode")) {
                                if(downloadItem.getPoster() != null)
                                    Hawk.delete("download_status" +downloadItem.getPoster().getId()+""+ downloadItem.getElement());
                            }else{
                                if(downloadItem.getPoster() != null)
                                    Hawk.delete("download_status" + downloadItem.getPoster().getId());
                            }
                        }
                    }
                }
                if (fileAdapter.getItemCount() == 0) onListEmpty(); // every entry was stale
            }
        }).addListener(fetchListener);

    }

    private String getIpAccess() {
        WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ip = wm.getConnectionInfo().getIpAddress();
        return "http://" + String.format("%d.%d.%d.%d", (ip & 0xff), (ip >> 8 & 0xff), (ip >> 16 & 0xff), (ip >> 24 & 0xff)) + ":";
    }

    private void initViews() {
        emptyImageView = view.findViewById(R.id.image_view_empty_list);

        downloadRv = view.findViewById(R.id.download_rv);
        downloadRv.setHasFixedSize(true);
        downloadList = new ArrayList<>();
        fileAdapter = new FileAdapter(this, requireActivity().getApplicationContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(requireContext());
        downloadRv.setLayoutManager(linearLayoutManager);
        downloadRv.setAdapter(fileAdapter);
        // Up to four downloads run at once on any network type, and Fetch retries them when a
        // network comes back.
        FetchConfiguration fetchConfig = new FetchConfiguration.Builder(requireContext())
                .setDownloadConcurrentLimit(4)
                .setGlobalNetworkType(NetworkType.ALL)
                .enableRetryOnNetworkGain(true).build();
        // The Fetch instance obtained here serves every pause, resume, retry, remove and list call
        // in this fragment.
        fetch = Fetch.Impl.getInstance(fetchConfig);
    }
    private boolean isFileExist(String path){
        File f = new File(path);
        return f.exists();
    }
    //AndroidWebServer
    private boolean startAndroidWebServer(String path) {
        // A port of 0 is sent to the catch block, so it ends with the same error toast as a failed
        // start; when a server is already flagged as running, nothing happens and false is
        // returned.
        if (!isStarted) {
            int port = getPort();
            try {
                if (port == 0) {
                    throw new Exception();
                }
                androidWebServer = new LocalStreamServer(port, path);
                androidWebServer.start();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), R.string.common_error_message, Toast.LENGTH_SHORT).show();
            }
        }
        return false;
    }
    /**
     * Stops the server only when the flag says one is running; it does not clear the flag, which
     * callers do themselves.
     */
    private boolean stopAndroidWebServer() {
        if (isStarted && androidWebServer != null) {
            androidWebServer.stop();
            return true;
        }
        return false;
    }
    private int getPort() {
        return DEFAULT_PORT;
    }
    /**
     * Called by the adapter when its last row goes and by getDownloadList when no file survived;
     * shows the empty image in place of the list.
     */
    @Override
    public void onListEmpty(){
        emptyImageView.setVisibility(View.VISIBLE);
        downloadRv.setVisibility(View.GONE);
    }
    /**
     * Removing through Fetch leads to onRemoved, through which the adapter then drops the row.
     */
    @Override
    public void onRemoveDownload(int id) {
        fetch.remove(id);
    }
    @Override
    public void onPauseDownload(int id) {
        fetch.pause(id);
    }
    @Override
    public void onResumeDownload(int id) {
        fetch.resume(id);
    }
    @Override
    public void onRetryDownload(int id) {
        fetch.retry(id);
    }

    /**
     * Stores the item, then picks a path by connection type. On Wi-Fi, a tap with no server
     * running starts one on the item's file path and opens the player at this device's address and
     * port, while a tap with the server already running only stops it. Off Wi-Fi, the player gets
     * the path directly.
     */
    @Override
    public void OnPlay(DownloadItem downloadItem) {
        this.downloadItem = downloadItem;
        boolean isWifi = isConnectedInWifi();

        if(isWifi) {
            if (!isStarted) {
                if (startAndroidWebServer(downloadItem.getPath())) {
                    // Only the type mov selects QuickTime; every other type is sent as MP4.
                    String type = "mov".equals(downloadItem.getType())? "video/quicktime" :"video/mp4";

                    Intent i = new Intent(getActivity(), PlayerActivity.class);
                    i.putExtra("id", downloadItem.getElement());
                    i.putExtra("url", getIpAccess() + getPort());
                    i.putExtra("type", type);
                    i.putExtra("kind", downloadItem.getType());
                    i.putExtra("image", downloadItem.getImage());
                    i.putExtra("title", downloadItem.getTitle());
                    i.putExtra("subtitle", downloadItem.getTitle());
                    i.putExtra("poster", downloadItem.getPoster());
                    i.putExtra("fromDownload", true);

                    getActivity().startActivity(i);

                    // Set only after the player has been launched, so a failed start leaves the
                    // next tap free to try again.
                    isStarted = true;
                }

            } else {
                if (stopAndroidWebServer()) {
                    isStarted = false;
                }
            }
        }else{
            String type = "mov".equals(downloadItem.getType())? "video/quicktime" :"video/mp4";
            String url = downloadItem.getPath();
            if (url != null && !url.startsWith("file://") && !url.startsWith("http")) {
                url = "file://" + url; // Add "file://" prefix if it doesn't have it
            }
            Intent i = new Intent(getActivity(), PlayerActivity.class);
            i.putExtra("id", downloadItem.getElement());
            i.putExtra("url", url);
            i.putExtra("type", type);
            i.putExtra("kind", downloadItem.getType());
            i.putExtra("image", downloadItem.getImage());
            i.putExtra("title", downloadItem.getTitle());
            i.putExtra("subtitle", downloadItem.getTitle());
            i.putExtra("poster", downloadItem.getPoster());
            i.putExtra("fromDownload", true);
            getActivity().startActivity(i);

        }
    }
    /**
     * Returns true only when there is an active network that is available and connected, Wi-Fi is
     * switched on, and that network's type name is WIFI.
     */
    public boolean isConnectedInWifi() {
        WifiManager wm = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        ConnectivityManager cm = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected()) {
            if (wm.isWifiEnabled()) {
                return networkInfo.getTypeName().equals("WIFI");
            }
        }
        return false;
    }


    /**
     * Called when the adapter gains its first row; it undoes what onListEmpty shows.
     */
    @Override
    public void onAddedFirstItem() {
        emptyImageView.setVisibility(View.GONE);
        downloadRv.setVisibility(View.VISIBLE);
    }
}
