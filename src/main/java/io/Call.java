/*
 * A request that can run synchronously or deliver its Response to a Callback.
 */
package io;

import java.io.IOException;

public interface Call {

    Response execute() throws IOException;

    void enqueue(Callback callback);
}
