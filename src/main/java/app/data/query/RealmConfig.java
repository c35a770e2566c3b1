/*
 * Adds a module object and an encryption key string to the name.
 */
package app.data.query;

public interface RealmConfig extends DbConfig {

    Object realmModule();

    String encryptionKey();
}
