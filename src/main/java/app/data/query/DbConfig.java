/*
 * Supplies the database name that sessions use in their keys and cache entries.
 */
package app.data.query;

public interface DbConfig {

    String dbName();
}
