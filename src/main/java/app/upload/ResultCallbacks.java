package app.upload;

public final class ResultCallbacks {

    /**
     * Gets an upload's result code: 0 for success, anything else for a failure.
     */
    public interface ResultListener {
        void onResult(int resultCode);
    }
}
