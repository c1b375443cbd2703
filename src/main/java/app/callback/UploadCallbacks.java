package app.callback;

/**
 * Upload result callbacks; UploadCallbacks$1 records each result's failure count.
 */
public class UploadCallbacks {
}
