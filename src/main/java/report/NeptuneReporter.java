/*
 * Sends a log string and reports back an error code with extra data; the factory creates
 * reporters.
 */
package report;

public interface NeptuneReporter {

    void report(String logContent, ResultCallback callback);

    interface ReporterFactory {
        NeptuneReporter createReporter();
    }

    interface ResultCallback {
        void onResult(int errorCode, Object extra);
    }
}
