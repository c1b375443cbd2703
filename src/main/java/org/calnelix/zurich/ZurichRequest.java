/*
 * Builds and parses one HTTP exchange for a RequestPayload. The body is the payload JSON
 * compressed with raw deflate, XOR-coded with a one-byte key taken from the clock, and framed with
 * a version byte, a length and the key. The reply must start with the same version byte and is
 * XOR-decoded with the same key, then parsed as JSON and handed to the payload. The key is fixed
 * per instance, so the instance that created the entity must parse its own reply.
 */
package org.calnelix.zurich;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.calnelix.zurich.payload.RequestPayload;
import org.interlaken.codec.XorInputStream;
import org.interlaken.codec.XorOutputStream;
import org.interlaken.common.net.AbstractHttpRequest;
import org.json.JSONObject;

public final class ZurichRequest extends AbstractHttpRequest {
    final RequestPayload payload;
    /**
     * The key is the low eight bits of the creation time, so it ranges from 0 to 255.
     */
    final byte xorKey = (byte) (System.currentTimeMillis() & 0xff);

    public ZurichRequest(String url, RequestPayload payload) {
        super(url);
        this.payload = payload;
    }

    @Override
    protected final int getPriority() {
      // A ready payload gets priority 0 and any other payload gets 1.
      final int priority = payload.isReady()? 0 : 1;
      return priority;
    }

    @Override
    protected final HttpEntity createEntity() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        byte[] data = compressPayload();
        final int magicVersion = 3;
        // 版本号 + 数据长度 + 密钥 + 数据
        try {
            dos.write(magicVersion);
            // Written as two big-endian bytes; for example, 300 bytes of data are written as 0x01
            // 0x2C.
            dos.writeShort(data.length & 0xFFFF);
            dos.write(xorKey);
            dos.write(data);
            dos.flush();
            dos.close();
        } catch (Exception e) {
        }
        final byte[] encoded = baos.toByteArray();
        return new ByteArrayEntity(encoded);
    }

    @Override
    protected final void configure(AbstractHttpRequest.RequestConfig config) {

    }

    @Override
    protected final int parseResponse(InputStream is) {
        BufferedReader reader = null;
        int resultCode = -1;
        try {
            final int magicVersion = is.read();

            // Any other first byte, or -1 from an empty stream, leaves the result at -1.
            if(magicVersion == 3) {
                InputStream xorIs = new XorInputStream(is, xorKey);
                reader = new BufferedReader(new InputStreamReader(xorIs));
                StringBuilder jsonStr = new StringBuilder();

                String buffer;

                while ((buffer = reader.readLine()) != null) {
                    jsonStr.append(buffer);
                }

                final JSONObject content = new JSONObject(jsonStr.toString());
                // Returns 1 only when the payload accepts the content; a rejected payload gives
                // -1.
                if (payload.handleResponse(content)){
                    resultCode = 1;
                }
            }

        } catch (Exception e) {
            resultCode = -1;

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return resultCode;
    }

    private byte[] compressPayload() {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DeflaterOutputStream dos = new DeflaterOutputStream(
                new XorOutputStream(baos, xorKey), new Deflater(Deflater.BEST_COMPRESSION, true));
        final String rawData = payload.buildBody().toString();

        try {
            // getBytes uses the platform default charset.
            dos.write(rawData.getBytes());
        } catch (Exception e) {
        }

        try {
            // finish writes out the remaining compressed data before the bytes are collected.
            dos.finish();
            dos.flush();
            dos.close();
        } catch (IOException e) {
        }
        return baos.toByteArray();
    }
}
