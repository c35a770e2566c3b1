/*
 * Declares paired getter and setter methods for an int key and two string fields, one pair per
 * field.
 */
package io.realm;

public interface UserVariablesRealmProxyInterface {
  public int realmGet$key();
  public void realmSet$key(int value);
  public String realmGet$p2pSelectInfo();
  public void realmSet$p2pSelectInfo(String value);
  public String realmGet$fecMovePositions();
  public void realmSet$fecMovePositions(String value);
}
