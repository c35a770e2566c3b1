// Stand-in for the vendor fisheye-correcting (FEC) media player: renders nothing. It plays like
// EZMediaPlayer and keeps per-port correction state (type, zoom, offset, PTZ window, 3D rotation,
// display surface) that its getters read back; each displayed frame calls the display callback of
// every port that has a surface.
package com.ez.player;

import android.graphics.SurfaceTexture;

import com.ez.stream.EZStreamClientManager;
import com.ez.stream.InitParam;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EZFECMediaPlayer extends EZMediaPlayer {

    /** A change of the 3D view when set, the current view when read. */
    public static class EZFECTransformElement {
        public float fValue;
        public float fAxisX;
        public float fAxisY;
    }

    public static class EZPTZParam {
        public float x;
        public float y;
    }

    /** The fisheye circle in the frame, as fractions of its width and height. */
    public static class EZCycleParam {
        public float radiusLeft;
        public float radiusTop;
        public float radiusRight;
        public float radiusBottom;
    }

    public static class EZFISHEYE_PARAM {
        /** Key of setParamFEC: value 1 is the correct type, value 2 the wide-scan offset. */
        public static final int FISHEYE_PARAM_CORRECT_TYPE = 1;
        static final int KEY_ZOOM = 2;
        static final int KEY_OFFSET = 4;
        static final int KEY_PTZ = 8;

        public EZPTZParam ptzParam = new EZPTZParam();
        public float zoom;
        public float wideScanOffset;
        public EZCycleParam cycleParam = new EZCycleParam();
    }

    public interface PlayerFECDisplayCB {
        void onFECDisplay(int port, int frame);
    }

    public static final int ERROR_NO_PORT = 20010;
    public static final int ERROR_PORT_CLOSED = 20011;
    public static final int ERROR_PARAM_KEY = 20012;

    private static final class Port {
        final EZFISHEYE_PARAM param = new EZFISHEYE_PARAM();
        final EZFECTransformElement rotate = new EZFECTransformElement();
        int correctType = -1;
        int placeType;
        boolean open;
        SurfaceTexture surface;
        PlayerFECDisplayCB displayCB;

        Port() {
            param.ptzParam.x = 0.5f;
            param.ptzParam.y = 0.5f;
            rotate.fValue = 1f;
        }
    }

    private final Map<Integer, Port> ports = new LinkedHashMap<>();
    private int nextPort;
    private int currentPtzPort = -1;
    private volatile int lastError;

    public EZFECMediaPlayer(EZStreamClientManager manager, String path) {
        super(manager, path);
    }

    public EZFECMediaPlayer(EZStreamClientManager manager, InitParam initParam) {
        super(manager, initParam);
    }

    public synchronized int createFECPort() {
        ports.put(nextPort, new Port());
        return nextPort++;
    }

    /** A port that is opened with the given place and correct type at once. */
    public synchronized int createFEC(int placeType, int correctType) {
        int port = createFECPort();
        Port p = ports.get(port);
        p.placeType = placeType;
        p.correctType = correctType;
        p.open = true;
        return port;
    }

    public synchronized boolean openFEC(int port) {
        Port p = port(port);
        if (p != null) {
            p.open = true;
        }
        return p != null;
    }

    public synchronized void destroyFEC(int port) {
        ports.remove(port);
        if (currentPtzPort == port) {
            currentPtzPort = -1;
        }
    }

    public int getLastError() {
        return lastError;
    }

    /**
     * Values by position: 1 zoom (or the correct type for FISHEYE_PARAM_CORRECT_TYPE), 2 wide-scan
     * offset, 3 and 4 the PTZ window's x and y; the key says which of them are taken.
     */
    public synchronized boolean setParamFEC(int port, int key, float v1, float v2, float v3, float v4,
                                            float v5, float v6, float v7, float v8) {
        Port p = openPort(port);
        if (p == null) {
            return false;
        }
        switch (key) {
            case EZFISHEYE_PARAM.FISHEYE_PARAM_CORRECT_TYPE:
                p.correctType = (int) v1;
                p.param.wideScanOffset = v2;
                return true;
            case EZFISHEYE_PARAM.KEY_ZOOM:
                p.param.zoom = v1;
                return true;
            case EZFISHEYE_PARAM.KEY_OFFSET:
                p.param.wideScanOffset = v2;
                return true;
            case EZFISHEYE_PARAM.KEY_PTZ:
                p.param.ptzParam.x = clamp(v3);
                p.param.ptzParam.y = clamp(v4);
                return true;
            default:
                lastError = ERROR_PARAM_KEY;
                return false;
        }
    }

    public synchronized EZFISHEYE_PARAM getParamFEC(int port) {
        Port p = port(port);
        if (p == null) {
            return null;
        }
        EZFISHEYE_PARAM copy = new EZFISHEYE_PARAM();
        copy.ptzParam.x = p.param.ptzParam.x;
        copy.ptzParam.y = p.param.ptzParam.y;
        copy.zoom = p.param.zoom;
        copy.wideScanOffset = p.param.wideScanOffset;
        // the largest circle the frame holds, centred
        int w = Math.max(width(), 1);
        int h = Math.max(height(), 1);
        int d = Math.min(w, h);
        copy.cycleParam.radiusLeft = (w - d) / 2f / w;
        copy.cycleParam.radiusTop = (h - d) / 2f / h;
        copy.cycleParam.radiusRight = 1 - copy.cycleParam.radiusLeft;
        copy.cycleParam.radiusBottom = 1 - copy.cycleParam.radiusTop;
        return copy;
    }

    public synchronized boolean setDisplay(int port, SurfaceTexture surface) {
        Port p = port(port);
        if (p != null) {
            p.surface = surface;
        }
        return p != null;
    }

    public void setDisplayEx(int port, SurfaceTexture surface) {
        setDisplay(port, surface);
    }

    public synchronized void setFECDisplayCB(int port, PlayerFECDisplayCB callback) {
        Port p = port(port);
        if (p != null) {
            p.displayCB = callback;
        }
    }

    public synchronized EZFECTransformElement getFish3DRotate(int port) {
        Port p = port(port);
        return p == null ? null : copy(p.rotate);
    }

    /** The view a port starts with. */
    public synchronized EZFECTransformElement getFish3DRotateSpecialView(int port) {
        return port(port) == null ? null : copy(new Port().rotate);
    }

    /** Adds the given change to the port's 3D view. */
    public synchronized boolean setFish3DRotate(int port, EZFECTransformElement change) {
        Port p = openPort(port);
        if (p == null || change == null) {
            return false;
        }
        p.rotate.fValue += change.fValue;
        p.rotate.fAxisX += change.fAxisX;
        p.rotate.fAxisY += change.fAxisY;
        return true;
    }

    public synchronized boolean setCurrentPTZPortFEC(int port) {
        if (port(port) == null) {
            return false;
        }
        currentPtzPort = port;
        return true;
    }

    /** The open port whose PTZ window lies nearest to the point (x, y), or -1. */
    public synchronized int getCurrentPTZPortFEC(int mainPort, float x, float y) {
        int nearest = -1;
        float best = Float.MAX_VALUE;
        for (Map.Entry<Integer, Port> entry : ports.entrySet()) {
            EZPTZParam ptz = entry.getValue().param.ptzParam;
            float distance = (ptz.x - x) * (ptz.x - x) + (ptz.y - y) * (ptz.y - y);
            if (entry.getValue().open && distance < best) {
                best = distance;
                nearest = entry.getKey();
            }
        }
        return nearest;
    }

    /** Moves the PTZ window by how far the touch went from the reference to the current point. */
    public synchronized boolean setPTZToWindow(int port, EZPTZParam window, EZPTZParam reference,
                                               EZPTZParam current, EZPTZParam out) {
        if (openPort(port) == null || window == null || out == null) {
            return false;
        }
        float dx = reference != null && current != null ? current.x - reference.x : 0f;
        float dy = reference != null && current != null ? current.y - reference.y : 0f;
        out.x = clamp(window.x + dx);
        out.y = clamp(window.y + dy);
        return true;
    }

    public boolean setPTZoutLineShowMode(int mode) {
        return mode >= 0;
    }

    public synchronized boolean setAnimation(int port, int type, int step, int total) {
        return openPort(port) != null && total > 0;
    }

    @Override
    protected void onFrame(long frame) {
        List<Object[]> calls = new ArrayList<>();
        synchronized (this) {
            for (Map.Entry<Integer, Port> entry : ports.entrySet()) {
                Port p = entry.getValue();
                if (p.open && p.surface != null && p.displayCB != null) {
                    calls.add(new Object[]{entry.getKey(), p.displayCB});
                }
            }
        }
        for (Object[] call : calls) {
            ((PlayerFECDisplayCB) call[1]).onFECDisplay((Integer) call[0], (int) frame);
        }
    }

    private Port port(int port) {
        Port p = ports.get(port);
        if (p == null) {
            lastError = ERROR_NO_PORT;
        }
        return p;
    }

    private Port openPort(int port) {
        Port p = port(port);
        if (p != null && !p.open) {
            lastError = ERROR_PORT_CLOSED;
            return null;
        }
        return p;
    }

    private static EZFECTransformElement copy(EZFECTransformElement e) {
        EZFECTransformElement copy = new EZFECTransformElement();
        copy.fValue = e.fValue;
        copy.fAxisX = e.fAxisX;
        copy.fAxisY = e.fAxisY;
        return copy;
    }

    private static float clamp(float v) {
        return Math.min(1f, Math.max(0f, v));
    }
}
