// Stands in for the maker's network library's response callback.
package org.net;

public interface ResponseCallback<T> {
    void onResponse(NetResponse<T> response);

    void onFailure(Exception e);
}
