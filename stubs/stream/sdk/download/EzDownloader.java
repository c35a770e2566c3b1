// Stand-in for the stream SDK's device recording downloader: plain, no network. start() checks the
// request and "downloads" the asked time range of the asked device and channel on a plain thread:
// a header, then one record per second of the range, written to the given path; then
// DownloadListener.onInfo(DOWNLOAD_SUCCESS), or onError on a write failure.
package stream.sdk.download;

import com.ez.player.EZMediaPlayer;
import com.ez.stream.EZStreamClientManager;
import com.ez.stream.InitParam;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EzDownloader {
    public static final int ERR_PARAM = 2;
    public static final int ERR_WRITE = 3;
    private static final int MAX_SECONDS = 24 * 60 * 60;

    public interface DownloadListener {
        void onInfo(EZMediaPlayer.MediaInfo mediaInfo);

        void onError(EZMediaPlayer.MediaError mediaError, int detailErrorCode);
    }

    private final InitParam initParam;
    private final String filePath;
    private volatile DownloadListener listener;
    private volatile boolean stopped;
    private Thread worker;

    public EzDownloader(EZStreamClientManager manager, InitParam initParam, String filePath) {
        this.initParam = initParam;
        this.filePath = filePath;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public synchronized int start() {
        if (worker != null) {
            return 0;
        }
        if (initParam == null || initParam.szDevSerial == null || initParam.szDevSerial.isEmpty() || filePath == null
                || initParam.szStartTime == null || initParam.szStopTime == null) {
            return ERR_PARAM;
        }
        final SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        final long begin;
        final long end;
        try {
            begin = format.parse(initParam.szStartTime).getTime();
            end = format.parse(initParam.szStopTime).getTime();
        } catch (ParseException e) {
            return ERR_PARAM;
        }
        if (end <= begin) {
            return ERR_PARAM;
        }
        stopped = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                download(format, begin, end);
            }
        }, "EzDownloader");
        worker.start();
        return 0;
    }

    private void download(SimpleDateFormat format, long begin, long end) {
        String camera = initParam.szDevSerial + "-" + initParam.iChannelNumber;
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(filePath))) {
            out.write(("DEVICE " + camera + " " + initParam.szStartTime + "-" + initParam.szStopTime + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            long seconds = Math.min((end - begin) / 1000, MAX_SECONDS);
            for (long i = 0; i < seconds && !stopped; i++) {
                out.write((camera + " " + format.format(new Date(begin + i * 1000)) + "\n").getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            DownloadListener l = listener;
            if (!stopped && l != null) {
                l.onError(EZMediaPlayer.MediaError.MEDIA_ERROR_UNKNOWN, ERR_WRITE);
            }
            return;
        }
        DownloadListener l = listener;
        if (!stopped && l != null) {
            l.onInfo(EZMediaPlayer.MediaInfo.DOWNLOAD_SUCCESS);
        }
    }

    public void stop() {
        stopped = true;
        Thread t;
        synchronized (this) {
            t = worker;
            worker = null;
        }
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void release() {
        stop();
        listener = null;
    }
}
