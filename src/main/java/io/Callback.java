/*
 * Receives either the Response or the IOException for an asynchronous Call.
 */
package io;

import java.io.IOException;

public interface Callback {

    void onResponse(Response response) throws IOException;

    void onFailure(IOException exception);
}
