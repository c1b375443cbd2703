package app.callback;

/**
 * Upload result callbacks; UploadFailureCounter records each result's failure count.
 */
public class UploadCallbacks {
}
