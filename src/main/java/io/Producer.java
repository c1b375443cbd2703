/*
 * Supplies a Request on demand; NONE always returns null, so callers must handle a null request.
 */
package io;

import java.io.IOException;

public interface Producer {

    Producer NONE = new Producer() {
        @Override
        public final Request produce() {
            return null;
        }
    };

    Request produce() throws IOException;
}
