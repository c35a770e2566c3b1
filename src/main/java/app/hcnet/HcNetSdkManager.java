/*
 * Lazily creates one wrapper around the native HCNetSDK instance under a shared lock. It refuses
 * use when the build flag disables the SDK.
 */
package app.hcnet;

import com.ez.player.BuildConfig;
import com.ixtavex.netsdk.HCNetSDK;

public class HcNetSdkManager {

    private HcNetSdkManager(HCNetSDK sdk) {
    }

    static HcNetSdkManager instance;
    static Object lock = new Object();

    public static HcNetSdkManager getInstance() {
        if(!BuildConfig.hcnetsdk){
            throw new RuntimeException("don't support HCNetSDK");
        }
        synchronized (lock) {
            if (instance == null) {
                try {
                    HCNetSDK sdk = HCNetSDK.getInstance();
                    if (sdk == null) {
                        // Nothing is cached here, so a later call tries again.
                        return null;
                    }
                    instance = new HcNetSdkManager(sdk);
                } catch (UnsatisfiedLinkError e) {
                    // A missing native library is only printed, and null is returned.
                    e.printStackTrace();
                }
            }
        }
        return instance;
    }

    public void barrier() {
        // Waits until any getInstance call holding the lock has finished.
        synchronized (lock) {

        }
    }
}
