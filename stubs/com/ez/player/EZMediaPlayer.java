// Stand-in for the vendor media player: decodes and renders nothing. It builds a timeline from its
// input (a live stream's clock, the InitParam's or the file list's CAS times, a local file's length),
// plays it on a plain thread at the rate set, and reports prepared, size, start, position (OSD time),
// a live stream's frame delay and the end at the stop time. capture() writes a real JPEG of the
// stream's size; startRecordingEx() writes a file that grows by one frame record per displayed frame.
package com.ez.player;

import android.graphics.Rect;
import android.graphics.SurfaceTexture;

import com.ez.stream.DownloadCloudParam;
import com.ez.stream.EZStreamClientManager;
import com.ez.stream.InitParam;
import com.ez.stream.VideoStreamInfo;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class EZMediaPlayer {

    public enum MediaInfo {
        MEDIA_INFO_NEED_TOKENS,
        MEDIA_INFO_SWITCH_TO_DIRECT_INNER,
        MEDIA_INFO_SWITCH_TO_DIRECT_OUTER,
        MEDIA_INFO_SWITCH_TO_P2P,
        MEDIA_INFO_SWITCH_TO_PRIVATE_STREAM,
        MEDIA_INFO_SWITCH_TO_PROXY,
        MEDIA_INFO_SWITCH_TO_DIRECT_REVERSE,
        MEDIA_INFO_PLAY_PREPARED,
        MEDIA_INFO_CLOUD_IFRAME_CHANGE,
        MEDIA_INFO_START_PLAYING,
        MEDIA_INFO_VIDEO_SIZE_CHANGED,
        DOWNLOAD_SUCCESS
    }

    public enum MediaError {
        MEDIA_ERROR_NONE,
        MEDIA_ERROR_UNKNOWN,
        MEDIA_ERROR_STREAM_END,
        EZ_ERROR_STREAM_FEATURE_MISMATCH
    }

    /** Error codes of this stand-in (0 is success). */
    public static final int ERROR_STATE = 20001;
    public static final int ERROR_PARAM = 20002;
    public static final int ERROR_OPEN_FILE = 20003;
    public static final int ERROR_WRITE_FILE = 20004;
    /** Reported through OnErrorListener when a stream played without a file list reaches its end. */
    public static final int ERROR_STREAM_END = 20029;

    public static class EZOSDTime {
        public int year;
        public int month;
        public int day;
        public int hour;
        public int min;
        public int sec;
        public int ms;
    }

    public static class MiniMapResult {
        public final MediaError code;

        MiniMapResult(MediaError code) {
            this.code = code;
        }
    }

    public interface OnDelayListener {
        void onDelay(EZMediaPlayer player, float delay);
    }

    public interface OnInfoListener {
        boolean onInfo(EZMediaPlayer player, MediaInfo info);
    }

    public interface OnErrorListener {
        boolean onError(EZMediaPlayer player, MediaError error, int errorCode);
    }

    public interface OnDisplayListener {
        void onDisplay(byte[] data, int pts, int width, int height);
    }

    public interface OnCompletionListener {
        void onCompletion(EZMediaPlayer player);
    }

    public interface OnEZAdditionalInfoListener {
        void onAdditionalInfo(int infoId, int param1, int param2, byte[] buffer);
    }

    static final int FPS = 25;
    private static final int FRAME_MS = 1000 / FPS;
    private static final String HEADER = "STREAM %dx%d %d\n";
    private static final Pattern HEADER_PATTERN = Pattern.compile("^STREAM (\\d+)x(\\d+) (\\d+)\n");

    private final Object lock = new Object();
    private final EZStreamClientManager manager;
    private final InitParam initParam;
    private final String path;
    private final DownloadCloudParam cloudParam;
    private final int clientType;

    // timeline: ranges of [begin, end) in ms; absolute times for device/cloud, from 0 for files
    private final boolean live;
    private final boolean absolute;
    private final List<long[]> ranges = new ArrayList<>();
    private boolean fromFileList;
    private int rangeIndex;
    private long position;
    private long playedMs;
    private int rateCode = 1;
    private int width;
    private int height;

    private volatile boolean running;
    private volatile boolean paused;
    private volatile boolean released;
    private volatile boolean started;
    private volatile boolean restartReported;
    private Thread worker;
    private long frames;
    private long flow;
    private OutputStream recordOut;
    private byte[] displayBuffer;

    private volatile SurfaceTexture display;
    private final SurfaceTexture[] assistantDisplays = new SurfaceTexture[1];

    private volatile OnDelayListener delayListener;
    private volatile OnInfoListener infoListener;
    private volatile OnErrorListener errorListener;
    private volatile OnDisplayListener displayListener;
    private volatile OnCompletionListener completionListener;

    /** A local file path or URL. */
    public EZMediaPlayer(EZStreamClientManager manager, String path) {
        this.manager = manager;
        this.initParam = null;
        this.path = path;
        this.cloudParam = null;
        this.clientType = -1;
        this.live = false;
        this.absolute = false;
        width = 1280;
        height = 720;
    }

    /** A device stream: live when the InitParam has no start time, else a playback of its time range. */
    public EZMediaPlayer(EZStreamClientManager manager, InitParam initParam) {
        this.manager = manager;
        this.initParam = initParam;
        this.path = null;
        this.cloudParam = null;
        this.clientType = clientTypeOf(initParam);
        long begin = initParam == null ? -1 : casTime(initParam.szStartTime);
        this.live = begin < 0;
        this.absolute = true;
        if (!live) {
            long end = casTime(initParam.szStopTime);
            ranges.add(new long[]{begin, end > begin ? end : Long.MAX_VALUE});
            position = begin;
            if (initParam.iPlaybackSpeed > 0) {
                rateCode = initParam.iPlaybackSpeed;
            }
        }
        boolean sub = initParam != null && initParam.iStreamType == 2;
        width = sub ? 640 : 1920;
        height = sub ? 360 : 1080;
    }

    /** A cloud file (leave message); its length is known only when the param carries begin and end times. */
    public EZMediaPlayer(EZStreamClientManager manager, DownloadCloudParam cloudParam) {
        this.manager = manager;
        this.initParam = null;
        this.path = null;
        this.cloudParam = cloudParam;
        this.clientType = 4;
        this.live = false;
        long begin = cloudParam == null ? -1 : casTime(cloudParam.szBeginTime);
        long end = cloudParam == null ? -1 : casTime(cloudParam.szEndTime);
        this.absolute = begin >= 0;
        ranges.add(absolute ? new long[]{begin, end > begin ? end : Long.MAX_VALUE} : new long[]{0, Long.MAX_VALUE});
        position = ranges.get(0)[0];
        boolean sub = cloudParam != null && cloudParam.iStreamType == 2;
        width = sub ? 640 : 1920;
        height = sub ? 360 : 1080;
    }

    // ---------------------------------------------------------------- setup and display

    public void setDebugStreamMode(int mode) {
    }

    public SurfaceTexture getDisplayEx() {
        return display;
    }

    public void setDisplayEx(SurfaceTexture surface) {
        display = surface;
    }

    public int setAssistantDisplayEx(SurfaceTexture surface, int region) {
        if (region < 1 || region > assistantDisplays.length || released) {
            return ERROR_PARAM;
        }
        assistantDisplays[region - 1] = surface;
        return 0;
    }

    public void setHard(boolean hard) {
    }

    public void setOverlayFontPath(String path) {
    }

    public void setSecretKey(String key) {
    }

    public void setPlaybackConvert(int bitrate, int resolution, int frameRate) {
    }

    // ---------------------------------------------------------------- listeners

    public void setDelayListener(OnDelayListener listener) {
        delayListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        infoListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnDisplayListener(OnDisplayListener listener) {
        displayListener = listener;
    }

    public void setCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    /** No device sends additional (PTZ, zoom, trace) info to this stand-in. */
    public void setOnEZInfoListener(OnEZAdditionalInfoListener listener) {
    }

    // ---------------------------------------------------------------- state

    public long getStreamFlow() {
        synchronized (lock) {
            return flow;
        }
    }

    public boolean isRecording() {
        synchronized (lock) {
            return recordOut != null;
        }
    }

    public boolean isPlaying() {
        return running && started && !paused;
    }

    public int getClientType() {
        return clientType;
    }

    public int getVideoWidth() {
        return started ? width : 0;
    }

    public int getVideoHeight() {
        return started ? height : 0;
    }

    /** Position of a device or cloud stream; null for a plain file, which carries no OSD time. */
    public EZOSDTime getOSDTime() {
        long time;
        synchronized (lock) {
            if (!started || !absolute && !live) {
                return null;
            }
            time = live ? System.currentTimeMillis() : position;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        EZOSDTime osd = new EZOSDTime();
        osd.year = calendar.get(Calendar.YEAR);
        osd.month = calendar.get(Calendar.MONTH) + 1;
        osd.day = calendar.get(Calendar.DAY_OF_MONTH);
        osd.hour = calendar.get(Calendar.HOUR_OF_DAY);
        osd.min = calendar.get(Calendar.MINUTE);
        osd.sec = calendar.get(Calendar.SECOND);
        osd.ms = calendar.get(Calendar.MILLISECOND);
        return osd;
    }

    /** Seconds played into the file or time range. */
    public int getPlayTime() {
        synchronized (lock) {
            if (live || ranges.isEmpty()) {
                return (int) (playedMs / 1000);
            }
            return (int) ((position - ranges.get(0)[0]) / 1000);
        }
    }

    /** Length of the file or time ranges in whole seconds (rounded up), 0 when unknown. */
    public int getFileTime() {
        synchronized (lock) {
            long total = 0;
            for (long[] range : ranges) {
                if (range[1] == Long.MAX_VALUE) {
                    return 0;
                }
                total += range[1] - range[0];
            }
            return (int) ((total + 999) / 1000);
        }
    }

    public String getRootStatistics() {
        if (!started) {
            return null;
        }
        synchronized (lock) {
            return "{\"serial\":" + quote(serial()) + ",\"clientType\":" + clientType
                    + ",\"width\":" + width + ",\"height\":" + height + ",\"frames\":" + frames
                    + ",\"flow\":" + flow + ",\"rate\":" + rateCode + "}";
        }
    }

    public String[] getSubStatistics() {
        return started ? new String[0] : null;
    }

    // ---------------------------------------------------------------- lifecycle

    public int start() {
        if (released || running) {
            return ERROR_STATE;
        }
        if (path != null && !openFile()) {
            report(MediaError.MEDIA_ERROR_UNKNOWN, ERROR_OPEN_FILE);
            return ERROR_OPEN_FILE;
        }
        running = true;
        paused = false;
        worker = new Thread(this::play, "EZMediaPlayer-standin");
        worker.setDaemon(true);
        worker.start();
        return 0;
    }

    public int startPlayback(List<VideoStreamInfo> list) {
        synchronized (lock) {
            if (released || running || !setRanges(list, false)) {
                return ERROR_PARAM;
            }
            fromFileList = true;
        }
        return start();
    }

    public void stop() {
        running = false;
        Thread thread = worker;
        if (thread != null) {
            thread.interrupt();
        }
    }

    public void release() {
        stop();
        released = true;
        stopRecordingEx();
        display = null;
        Arrays.fill(assistantDisplays, null);
    }

    // ---------------------------------------------------------------- playback control

    public int continuePlayback(List<VideoStreamInfo> list) {
        synchronized (lock) {
            if (!running || !fromFileList) {
                return ERROR_STATE;
            }
            return setRanges(list, true) ? 0 : ERROR_PARAM;
        }
    }

    public int seek(List<VideoStreamInfo> list) {
        synchronized (lock) {
            if (!running || !fromFileList) {
                return ERROR_STATE;
            }
            if (!setRanges(list, false)) {
                return ERROR_PARAM;
            }
            restartReported = true;
        }
        return 0;
    }

    /** Moves a file playback to the given second. */
    public int setPlayProgress(int seconds) {
        synchronized (lock) {
            if (ranges.isEmpty() || seconds < 0) {
                return ERROR_PARAM;
            }
            long[] range = ranges.get(0);
            position = Math.min(range[0] + seconds * 1000L, range[1]);
            rangeIndex = 0;
            return 0;
        }
    }

    public int pauseCloudPlayback() {
        if (!running || !started || live) {
            return ERROR_STATE;
        }
        paused = true;
        return 0;
    }

    public int resumeCloudPlayback() {
        if (!running || !paused) {
            return ERROR_STATE;
        }
        paused = false;
        restartReported = true;
        return 0;
    }

    /**
     * Rate codes: 1 is normal speed, even n plays 2^(n/2) times faster, odd n > 1 2^((n-1)/2) times
     * slower; 1..10 are accepted.
     */
    public boolean setPlaybackRate(int rate) {
        if (rate < 1 || rate > 10 || live || released) {
            return false;
        }
        synchronized (lock) {
            rateCode = rate;
        }
        return true;
    }

    // ---------------------------------------------------------------- capture and recording

    /** Writes the current frame as a JPEG of the stream's size to the given path. */
    public int capture(String filePath) {
        if (!started || released || filePath == null || filePath.isEmpty()) {
            return ERROR_STATE;
        }
        int w;
        int h;
        long frame;
        synchronized (lock) {
            w = width;
            h = height;
            frame = frames;
        }
        // The picture is a gradient built from the stream size and frame count, unlike the real
        // player, whose capture saves the decoded picture.
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int[] pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        int shift = (int) (frame % w);
        for (int y = 0; y < h; y++) {
            int green = 255 * y / h;
            for (int x = 0; x < w; x++) {
                int red = 255 * ((x + shift) % w) / w;
                pixels[y * w + x] = red << 16 | green << 8 | (int) (frame & 0xff);
            }
        }
        try {
            return ImageIO.write(image, "jpg", new File(filePath)) ? 0 : ERROR_WRITE_FILE;
        } catch (IOException e) {
            return ERROR_WRITE_FILE;
        }
    }

    /** Records the stream into the given file: a header, then one frame record per displayed frame. */
    public boolean startRecordingEx(String filePath) {
        synchronized (lock) {
            if (!running || recordOut != null || filePath == null) {
                return false;
            }
            try {
                recordOut = new FileOutputStream(filePath);
                recordOut.write(String.format(HEADER, width, height, FPS).getBytes(StandardCharsets.US_ASCII));
                recordOut.flush();
                return true;
            } catch (IOException e) {
                closeRecord();
                return false;
            }
        }
    }

    public void stopRecordingEx() {
        synchronized (lock) {
            closeRecord();
        }
    }

    // ---------------------------------------------------------------- sound

    public void playSound() {
    }

    public void stopSound() {
    }

    // ---------------------------------------------------------------- zoom and regions

    public void refreshPlay() {
    }

    public void setupZoom(int region, Object unused) {
    }

    public void setInternalSetupZoom(boolean internal) {
    }

    public void setup(int region, Rect rect, Object unused1, Object unused2) {
    }

    /** Region 0 is the main display; region n needs an assistant display. */
    public boolean setDisplayRegion(int region, long left, long top, long right, long bottom) {
        return region == 0 || region > 0 && region <= assistantDisplays.length && assistantDisplays[region - 1] != null;
    }

    // ---------------------------------------------------------------- features

    public void setSubWindow(int enable) {
    }

    public void setSubText(int enable) {
    }

    public void setIntelData(int enable) {
    }

    public void setHSParam(boolean enable, int level, int delay) {
    }

    /** Mini map (super eye) works on a running stream. */
    public Future<MiniMapResult> enableMiniMap(int mode, int region) {
        return CompletableFuture.completedFuture(new MiniMapResult(
                running && !released ? MediaError.MEDIA_ERROR_NONE : MediaError.MEDIA_ERROR_UNKNOWN));
    }

    public int setEnableSuperEyeEffect(boolean enable, int region, boolean keepEffect) {
        return running && !released ? 0 : ERROR_STATE;
    }

    // ---------------------------------------------------------------- the playing thread

    /** Called on the playing thread for each displayed frame. */
    protected void onFrame(long frame) {
    }

    private void play() {
        long tokens = manager != null && clientType >= 0 && clientType != 4 && clientType != 7 ? manager.getLeftTokenCount() : -1;
        if (tokens == 0) {
            info(MediaInfo.MEDIA_INFO_NEED_TOKENS);
        }
        MediaInfo switchInfo = switchInfoOf(clientType);
        if (switchInfo != null) {
            info(switchInfo);
        }
        info(MediaInfo.MEDIA_INFO_PLAY_PREPARED);
        started = true;
        info(MediaInfo.MEDIA_INFO_VIDEO_SIZE_CHANGED);
        info(MediaInfo.MEDIA_INFO_START_PLAYING);
        long last = System.nanoTime();
        while (running) {
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                continue;
            }
            long now = System.nanoTime();
            long elapsed = (now - last) / 1_000_000;
            last = now;
            boolean ended = false;
            long frame = -1;
            synchronized (lock) {
                if (!paused) {
                    ended = advance((long) (elapsed * rateFactor(rateCode)));
                    playedMs += elapsed;
                    frame = ++frames;
                    flow += frameBytes();
                    writeFrame(frame);
                }
            }
            if (restartReported && !paused) {
                restartReported = false;
                info(MediaInfo.MEDIA_INFO_START_PLAYING);
            }
            if (frame > 0 && running) {
                display(frame);
                onFrame(frame);
                OnDelayListener delay = delayListener;
                if (live && delay != null && frame % FPS == 0) {
                    // a live frame is late by how much longer than a frame's time it took to come
                    delay.onDelay(this, Math.max(0, elapsed - FRAME_MS) / 1000f);
                }
            }
            if (ended && running) {
                running = false;
                if (fromFileList) {
                    OnCompletionListener listener = completionListener;
                    if (listener != null) {
                        listener.onCompletion(this);
                    }
                } else {
                    report(MediaError.MEDIA_ERROR_STREAM_END, ERROR_STREAM_END);
                }
            }
        }
    }

    /** Moves the position on; true when the last range has been played to its end. */
    private boolean advance(long delta) {
        if (live) {
            return false;
        }
        position += delta;
        while (rangeIndex < ranges.size() && position >= ranges.get(rangeIndex)[1]) {
            long[] range = ranges.get(rangeIndex);
            if (rangeIndex + 1 >= ranges.size()) {
                position = range[1];
                return true;
            }
            long over = position - range[1];
            rangeIndex++;
            position = ranges.get(rangeIndex)[0] + over;
        }
        return false;
    }

    private void display(long frame) {
        OnDisplayListener listener = displayListener;
        if (listener == null) {
            return;
        }
        int size = width * height * 3 / 2;
        if (displayBuffer == null || displayBuffer.length != size) {
            displayBuffer = new byte[size];
            Arrays.fill(displayBuffer, width * height, size, (byte) 128);
        }
        Arrays.fill(displayBuffer, 0, width * height, (byte) (16 + frame % 220));
        listener.onDisplay(displayBuffer, (int) playedMs, width, height);
    }

    private void writeFrame(long frame) {
        if (recordOut == null) {
            return;
        }
        byte[] record = new byte[frameBytes()];
        for (int i = 0; i < 8; i++) {
            record[i] = (byte) (frame >>> (56 - 8 * i));
            record[8 + i] = (byte) (position >>> (56 - 8 * i));
        }
        for (int i = 16; i < record.length; i++) {
            record[i] = (byte) (frame + i);
        }
        try {
            recordOut.write(record);
            recordOut.flush();
        } catch (IOException e) {
            closeRecord();
        }
    }

    private void closeRecord() {
        if (recordOut != null) {
            try {
                recordOut.close();
            } catch (IOException ignored) {
            }
            recordOut = null;
        }
    }

    private void info(MediaInfo info) {
        OnInfoListener listener = infoListener;
        if (running && listener != null) {
            listener.onInfo(this, info);
        }
    }

    private void report(MediaError error, int code) {
        OnErrorListener listener = errorListener;
        if (listener != null) {
            listener.onError(this, error, code);
        }
    }

    // ---------------------------------------------------------------- input

    /**
     * A local file (or file: URL) plays for as long as its frame records last; the size comes from
     * a recording's header. Other URLs play with an unknown length.
     */
    private boolean openFile() {
        String filePath = path.startsWith("file://") ? path.substring(7) : path;
        boolean local = filePath.startsWith("/") || !filePath.contains("://");
        synchronized (lock) {
            ranges.clear();
            rangeIndex = 0;
            position = 0;
            if (!local) {
                ranges.add(new long[]{0, Long.MAX_VALUE});
                return true;
            }
            File file = new File(filePath);
            if (!file.isFile() || file.length() == 0) {
                return false;
            }
            long headerLength = 0;
            byte[] head = new byte[64];
            try (InputStream in = new FileInputStream(file)) {
                int n = in.read(head);
                Matcher matcher = HEADER_PATTERN.matcher(new String(head, 0, Math.max(n, 0), StandardCharsets.US_ASCII));
                if (matcher.find()) {
                    width = Integer.parseInt(matcher.group(1));
                    height = Integer.parseInt(matcher.group(2));
                    headerLength = matcher.end();
                }
            } catch (IOException | NumberFormatException e) {
                return false;
            }
            long frameCount = Math.max(1, (file.length() - headerLength) / frameBytes());
            ranges.add(new long[]{0, frameCount * 1000 / FPS});
            return true;
        }
    }

    private boolean setRanges(List<VideoStreamInfo> list, boolean append) {
        if (list == null || list.isEmpty()) {
            return false;
        }
        List<long[]> parsed = new ArrayList<>();
        for (VideoStreamInfo info : list) {
            long begin = casTime(info.beginTime);
            long end = casTime(info.endTime);
            if (begin < 0 || end < begin) {
                return false;
            }
            parsed.add(new long[]{begin, end});
        }
        if (!append) {
            ranges.clear();
            rangeIndex = 0;
            position = parsed.get(0)[0];
        }
        ranges.addAll(parsed);
        return true;
    }

    private int frameBytes() {
        return Math.max(64, width * height / 200);
    }

    private String serial() {
        if (initParam != null) {
            return initParam.szDevSerial;
        }
        return cloudParam != null ? cloudParam.szCamera : path;
    }

    /**
     * How the stream is fetched, from the InitParam: a NetSDK login (7), a cloud ticket (4), else
     * the first way its iStreamInhibit bits leave open: LAN direct (bit 1, needs the local IP), WAN
     * direct (bit 2, needs the device IP), P2P (bit 4, needs a P2P version), reverse direct (bit 8),
     * proxy (iNeedProxy), and the stream server (0) last.
     */
    private static int clientTypeOf(InitParam param) {
        if (param == null) {
            return 0;
        }
        int inhibit = param.iStreamInhibit;
        if (param.iNetSDKUserId > -1) {
            return 7;
        } else if (!isEmpty(param.szTicketToken) || !isEmpty(param.szCloudServerIP)) {
            return 4;
        } else if ((inhibit & 1) == 0 && !isEmpty(param.szDevLocalIP)) {
            return 2;
        } else if ((inhibit & 2) == 0 && !isEmpty(param.szDevIP) && param.iDevCmdPort > 0) {
            return 3;
        } else if ((inhibit & 4) == 0 && param.iP2PVersion > 0) {
            return 1;
        } else if ((inhibit & 8) == 0) {
            return 6;
        } else if (param.iNeedProxy > 0) {
            return 8;
        }
        return 0;
    }

    private static MediaInfo switchInfoOf(int clientType) {
        switch (clientType) {
            case 0:
                return MediaInfo.MEDIA_INFO_SWITCH_TO_PRIVATE_STREAM;
            case 1:
                return MediaInfo.MEDIA_INFO_SWITCH_TO_P2P;
            case 2:
                return MediaInfo.MEDIA_INFO_SWITCH_TO_DIRECT_INNER;
            case 3:
                return MediaInfo.MEDIA_INFO_SWITCH_TO_DIRECT_OUTER;
            case 6:
                return MediaInfo.MEDIA_INFO_SWITCH_TO_DIRECT_REVERSE;
            case 8:
                return MediaInfo.MEDIA_INFO_SWITCH_TO_PROXY;
            default:
                return null;
        }
    }

    private static float rateFactor(int rate) {
        return rate % 2 == 0 ? (float) Math.pow(2, rate / 2) : (float) Math.pow(2, -(rate - 1) / 2);
    }

    /** CAS time (yyyyMMdd'T'HHmmss'Z', read in the default zone as the callers write it) to ms; -1 if absent. */
    static long casTime(String time) {
        if (isEmpty(time)) {
            return -1;
        }
        try {
            return new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'").parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    static String quote(String s) {
        return s == null ? "null" : "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    /** Stream size, for subclasses. */
    int width() {
        return width;
    }

    int height() {
        return height;
    }
}
