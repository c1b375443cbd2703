/*
 * Sends one splash data request over HTTP and keeps the reply only if it parses as a ConfigRoot.
 * load takes the FlatBuffers body and header from the SplashRequest and writes them to the
 * connection in one POST. It reads the whole reply, and parse decides whether the bytes are kept.
 */
package org.galvalor.splash.sdk.request;

import android.content.Context;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;

import org.galvalor.splash.sdk.c.ConfigRoot;
import org.transport.loader.BaseLoader;

import stream.HeaderOutput;

public final class SplashDataRequest extends BaseLoader {
    @Override
    protected final Object parse(ByteBuffer data) {
        return ConfigRoot.fromBuffer(data);
    }

    public SplashDataRequest(Context context) {
        super(context);
    }

    /**
     * POSTs the request, its header followed by its FlatBuffers body, to the request's URL and
     * returns the reply when it parses as splash data; null otherwise.
     */
    public final byte[] load(SplashRequest request) {
        HttpURLConnection connection = null;
        try {
            FlatBufferBuilder builder = new FlatBufferBuilder();
            // A false return means there is no body, so nothing is sent.
            if (!request.buildRequestBody(builder)) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            request.writeHeader(new HeaderOutput(body));
            // sizedByteArray copies only the finished FlatBuffers bytes, not the builder's unused
            // space.
            body.write(builder.sizedByteArray());
            connection = (HttpURLConnection) new URL(request.getRequestUrl()).openConnection();
            // The connect and read steps each give up after 15 s; the resulting exception is
            // caught below and yields null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(body.toByteArray());
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int count;
            // Reads until end of stream in 8 KB chunks, since the reply length is not known up
            // front.
            while ((count = in.read(buffer)) != -1) {
                reply.write(buffer, 0, count);
            }
            in.close();
            byte[] data = reply.toByteArray();
            // The parsed table is discarded; only the raw bytes are returned.
            return parse(ByteBuffer.wrap(data)) != null ? data : null;
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on every exit, including the early null returns and caught exceptions.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
