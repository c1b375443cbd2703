package app.exception;

/**
 * Thrown when the analytics are used before they were installed.
 */
public class NotInstalledException extends RuntimeException {
    public NotInstalledException(String message) {
        super(message);
    }
}
