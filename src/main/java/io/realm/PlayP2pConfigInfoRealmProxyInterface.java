/*
 * Declares getter and setter pairs for an integer key and a linked secret object.
 */
package io.realm;

import com.cydalin.param.model.PlayP2pSecret;

public interface PlayP2pConfigInfoRealmProxyInterface {
    int realmGet$key();
    void realmSet$key(int value);
    PlayP2pSecret realmGet$secret();
    void realmSet$secret(PlayP2pSecret value);
}
