// Stand-in for the stream SDK's container converter (PS/MP4): plain, no codec. start() copies the
// source file into the destination file on a plain thread, and getPercent() reports the bytes
// done as 0..100, with ret != 0 when the source can't be read or the destination written.
package com.ez.stream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SystemTransformSim {
    public static final int TRANS_ERR_PARAM = 1;
    public static final int TRANS_ERR_IO = 2;

    public static class TransPercent {
        public int percent;
        public int ret;
    }

    private final int transType;
    private final String srcPath;
    private final String destPath;
    private volatile int percent;
    private volatile int ret;
    private volatile boolean stopped;
    private Thread worker;

    private SystemTransformSim(int transType, String srcPath, String destPath) {
        this.transType = transType;
        this.srcPath = srcPath;
        this.destPath = destPath;
    }

    public static SystemTransformSim create(int transType, String srcPath, String destPath) {
        return new SystemTransformSim(transType, srcPath, destPath);
    }

    public synchronized int start(String secretKey) {
        if (worker != null) {
            return 0;
        }
        final File src = srcPath == null ? null : new File(srcPath);
        if (transType <= 0 || src == null || !src.isFile() || destPath == null || destPath.equals(srcPath)) {
            return TRANS_ERR_PARAM;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                copy(src, new File(destPath));
            }
        }, "SystemTransformSim");
        worker.start();
        return 0;
    }

    private void copy(File src, File dest) {
        long total = src.length();
        long done = 0;
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dest)) {
            int n;
            while (!stopped && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                done += n;
                // 100 is only reported once everything is written
                percent = (int) Math.min(99, done * 100 / Math.max(total, 1));
            }
        } catch (IOException e) {
            ret = TRANS_ERR_IO;
            return;
        }
        if (stopped) {
            return;
        }
        if (done > 0) {
            percent = 100;
        } else {
            ret = TRANS_ERR_IO;
        }
    }

    public TransPercent getPercent() {
        TransPercent p = new TransPercent();
        p.ret = ret;
        p.percent = percent;
        return p;
    }

    public void stop() {
        stopped = true;
    }

    public void release() {
        stop();
        Thread t;
        synchronized (this) {
            t = worker;
        }
        if (t != null && t != Thread.currentThread()) {
            try {
                t.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
