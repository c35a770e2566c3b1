// Stand-in for the player library's build configuration: this build carries the NetSDK stand-in
// (com.ixtavex.netsdk.HCNetSDK), so hcnetsdk is true.
package com.ez.player;

public final class BuildConfig {
    public static final boolean hcnetsdk = true;

    private BuildConfig() {
    }
}
