/*
 * Declares getter and setter pairs for an int grayType and a String switchStatus.
 */
package io.realm;

public interface PlayGrayConfigRealmInterface {
    public int realmGet$grayType();
    public void realmSet$grayType(int value);
    public String realmGet$switchStatus();
    public void realmSet$switchStatus(String value);
}
