// Stands in for the maker's network library's response: a result code and the parsed data.
package org.net;

public class NetResponse<T> {
    public final int code;
    public final T data;

    public NetResponse(int code, T data) {
        this.code = code;
        this.data = data;
    }
}
