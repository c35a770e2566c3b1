// Stand-in for the stream SDK's CAS/cloud client: plain, no network. startDownloadFromCloud
// "downloads" the file asked for on a plain thread: a header naming the camera and file, then one
// record per second of the file's time range, delivered through onDataCallBack as chunk 1, chunks 2
// and end 100.
package com.ez.stream;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class EZStreamClient {
    public static final int ERR_PARAM = 2;
    private static final int CHUNK_SIZE = 64 * 1024;
    private static final int MAX_SECONDS = 24 * 60 * 60;

    private volatile EZStreamCallback callback;
    private volatile boolean stopped;
    private Thread worker;

    EZStreamClient() {
    }

    public void setCallback(EZStreamCallback callback) {
        this.callback = callback;
    }

    public synchronized int startDownloadFromCloud(DownloadCloudParam param) {
        if (param == null || isEmpty(param.szFileID) || isEmpty(param.szServerIP) || param.iServerPort <= 0) {
            return ERR_PARAM;
        }
        stopDownloadFromCloud();
        stopped = false;
        final byte[] content = fileContent(param);
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(content);
            }
        }, "EZStreamClient-download");
        worker.start();
        return 0;
    }

    private void deliver(byte[] content) {
        for (int offset = 0; offset < content.length; offset += CHUNK_SIZE) {
            EZStreamCallback cb = callback;
            if (stopped || cb == null) {
                return;
            }
            int len = Math.min(CHUNK_SIZE, content.length - offset);
            byte[] chunk = new byte[len];
            System.arraycopy(content, offset, chunk, 0, len);
            cb.onDataCallBack(offset == 0 ? 1 : 2, chunk, len);
        }
        EZStreamCallback cb = callback;
        if (!stopped && cb != null) {
            cb.onDataCallBack(100, null, 0);
        }
    }

    private static byte[] fileContent(DownloadCloudParam param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = ("CLOUD " + param.szCamera + " " + param.szFileID + " " + param.szBeginTime + "-" + param.szEndTime + "\n")
                .getBytes(StandardCharsets.UTF_8);
        out.write(head, 0, head.length);
        if (isEmpty(param.szBeginTime) || isEmpty(param.szEndTime)) {
            return out.toByteArray();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'", Locale.US);
        try {
            long begin = format.parse(param.szBeginTime).getTime();
            long end = format.parse(param.szEndTime).getTime();
            long seconds = Math.min((end - begin) / 1000, MAX_SECONDS);
            for (long i = 0; i < seconds; i++) {
                byte[] record = (param.szFileID + " " + format.format(new Date(begin + i * 1000)) + "\n").getBytes(StandardCharsets.UTF_8);
                out.write(record, 0, record.length);
            }
        } catch (ParseException e) {
            // no usable time range: the file is just its header
        }
        return out.toByteArray();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public void stopDownloadFromCloud() {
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
        stopDownloadFromCloud();
        callback = null;
    }
}
