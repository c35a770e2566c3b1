/*
 * Tells a callback whether a result came from local or remote reading.
 */
package app.repository;

public enum Source {
    LOCAL,
    REMOTE
}
