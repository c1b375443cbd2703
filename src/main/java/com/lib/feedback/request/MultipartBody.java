/*
 * Builds a multipart/form-data body in memory for MultipartRequest. addPart appends each part to
 * one byte buffer, delimited by a random boundary; getContentType announces that same boundary,
 * and writeTo adds the closing delimiter and copies the buffer out. All parts must therefore be
 * added before writeTo runs.
 */
package com.lib.feedback.request;

import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

public final class MultipartBody implements HttpEntity {
    private static final char[] ALPHABET = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * Draws 30 characters from the 64-symbol alphabet with java.util.Random; they only need to be
     * unlikely to appear inside the part data.
     */
    private static String generateBoundary() {
        StringBuffer stringBuffer = new StringBuffer();
        Random random = new Random();
        for (int i = 0; i < 30; i++) {
            stringBuffer.append(ALPHABET[random.nextInt(ALPHABET.length)]);
        }
        return stringBuffer.toString();
    }

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
    /**
     * Fixed per instance, so a body's header and its delimiters use the same boundary.
     */
    private final String boundary = generateBoundary();

    /**
     * Both headers end with a blank line, which closes a part's header block before its data.
     */
    static final byte[] PART_8BIT_HEADER = "Content-Transfer-Encoding: 8bit\r\n\r\n".getBytes();
    public static final byte[] PART_BINARY_HEADER = "Content-Transfer-Encoding: binary\r\n\r\n".getBytes();

    /**
     * For key file, type image/jpeg and name x.jpg, the part reads: --boundary, then Content-Type:
     * image/jpeg, then Content-Disposition: form-data; name="file"; filename="x.jpg", then the
     * transfer-encoding header, a blank line, the bytes and a final CRLF. A null or empty fileName
     * leaves out the filename.
     */
    public final void addPart(String key, byte[] value, String contentType, byte[] header, String fileName) {
        try {
            this.buffer.write(("--" + this.boundary + "\r\n").getBytes());
            this.buffer.write(("Content-Type: " + contentType + "\r\n").getBytes());
            StringBuilder builder = new StringBuilder();
            builder.append("Content-Disposition: form-data; name=\"" + key + "\"");
            if (!TextUtils.isEmpty(fileName)) {
                builder.append("; filename=\"" + fileName + "\"");
            }
            builder.append("\r\n");
            this.buffer.write(builder.toString().getBytes());
            this.buffer.write(header);
            this.buffer.write(value);
            this.buffer.write("\r\n".getBytes());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void consumeContent() throws IOException, UnsupportedOperationException {
        if (isStreaming()) {
            throw new UnsupportedOperationException("Streaming entity does not implement #consumeContent()");
        }
    }

    @Override
    public final InputStream getContent() {
        // A fresh copy of the bytes written so far, which lacks the closing delimiter until
        // writeTo has run.
        return new ByteArrayInputStream(this.buffer.toByteArray());
    }

    @Override
    public final Header getContentEncoding() {
        return null;
    }

    @Override
    public final long getContentLength() {
        return this.buffer.toByteArray().length;
    }

    @Override
    public final Header getContentType() {
        return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + this.boundary);
    }

    @Override
    public final boolean isChunked() {
        return false;
    }

    @Override
    public final boolean isRepeatable() {
        return false;
    }

    @Override
    public final boolean isStreaming() {
        return false;
    }

    @Override
    public final void writeTo(OutputStream out) throws IOException {
        // The closing delimiter is written into the buffer itself, so it stays in the content
        // after this call.
        this.buffer.write(("--" + boundary + "--\r\n").getBytes());
        out.write(this.buffer.toByteArray());
    }
}
