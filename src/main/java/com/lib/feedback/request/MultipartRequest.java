/*
 * A Volley request that POSTs a MultipartBody and passes the raw NetworkResponse, not a parsed
 * object, to its listener. getBodyContentType and getBody both come from the same body, so the
 * boundary in the header matches the one in the data. Callers fill the body through addPart or
 * addTextPart before the request is queued.
 */
package com.lib.feedback.request;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.apache.http.Header;

public final class MultipartRequest extends Request<NetworkResponse> {
    private final Map<String, String> headers;
    private Response.Listener<NetworkResponse> listener;
    private Response.ErrorListener errorListener;
    public final MultipartBody body;

    public MultipartRequest(String url, Response.Listener<NetworkResponse> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
        this.errorListener = errorListener;
        // No custom headers are ever set, so getHeaders falls back to Volley's defaults.
        this.headers = null;
        this.body = new MultipartBody();
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        return headers != null ? headers : super.getHeaders();
    }

    @Override
    public final String getBodyContentType() {
        // Gives the full value with the boundary: multipart/form-data; boundary= followed by the
        // 30 characters.
        if (this.body != null) {
            Header contentType = this.body.getContentType();
            if (contentType != null) {
                return contentType.getValue();
            }
        }
        return null;
    }

    @Override
    public final byte[] getBody() throws AuthFailureError {
        // Any write failure is swallowed, so the request then sends whatever bytes were written,
        // possibly none.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            if (this.body != null) {
                this.body.writeTo(byteArrayOutputStream);
            }
        } catch (Exception e) {
        }
        return byteArrayOutputStream.toByteArray();
    }

    @Override
    protected final Response<NetworkResponse> parseNetworkResponse(NetworkResponse networkResponse) {
        Response<NetworkResponse> success;
        try {
            // The response passes through unchanged; only its cache entry is derived from the
            // headers.
            success = Response.success(networkResponse, HttpHeaderParser.parseCacheHeaders(networkResponse));
        } catch (Exception e) {
            success = Response.error(new ParseError(e));
        }
        return success;
    }

    @Override
    protected final void deliverResponse(NetworkResponse response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    public final void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }

    @Override
    public final int compareTo(Request<NetworkResponse> other) {
        return 0;
    }

    public final void addTextPart(String key, String value) {
        if (this.body != null) {
            // Text parts carry no file name and use the 8bit transfer header.
            this.body.addPart(key, value.getBytes(), "text/plain; charset=UTF-8", MultipartBody.PART_8BIT_HEADER, "");
        }
    }
}
