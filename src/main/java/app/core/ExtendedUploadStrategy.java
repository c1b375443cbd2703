package app.core;

/**
 * A strategy whose events are picked from the pending events.
 */
public interface ExtendedUploadStrategy extends UploadStrategy {
}
