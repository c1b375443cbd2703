// Stands in for the Neptune activation/update SDK's download listener.
package org.neptune.download;

public interface DownloadReporter {
    void onComplete(long downloadId);

    void onFailed(long downloadId, String reason);

    class Adapter implements DownloadReporter {
        @Override
        public void onComplete(long downloadId) {
        }

        @Override
        public void onFailed(long downloadId, String reason) {
        }
    }
}
