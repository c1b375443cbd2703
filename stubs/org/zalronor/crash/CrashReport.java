// Stands in for the crash-report SDK's report: fields, files and attachments kept in one folder under files/crash.
package org.zalronor.crash;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CrashReport {

    public enum DumpType {
        STACK
    }

    public final class ReportWriter {
        public void put(String key, String value) {
            try {
                fields.put(key, value == null ? JSONObject.NULL : value);
            } catch (JSONException ignored) {
            }
        }

        public void putJson(String key, String json) {
            try {
                fields.put(key, json == null ? JSONObject.NULL : new JSONObject(json));
            } catch (JSONException e) {
                put(key, json);
            }
        }

        /**
         * Copies the stream into a file of the report and closes it.
         */
        public void putStream(String name, InputStream in) throws IOException {
            try (InputStream input = in; OutputStream out = new FileOutputStream(storage.getFile(name))) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = input.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }

    public final class Storage {
        public File getFile(String name) {
            return new File(directory, name);
        }
    }

    private final File directory;
    private final JSONObject fields = new JSONObject();
    private final List<String> attachments = new ArrayList<>();
    private final ReportWriter writer = new ReportWriter();
    private final Storage storage = new Storage();

    CrashReport(File directory) {
        this.directory = directory;
        directory.mkdirs();
    }

    public ReportWriter getWriter() {
        return writer;
    }

    public Storage getStorage() {
        return storage;
    }

    public void addAttachment(String name, DumpType type) {
        attachments.add(name + ":" + type.name());
    }

    /**
     * Writes the fields, the attachments and the stack trace to report.json.
     */
    void save(Throwable throwable) throws IOException {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        writer.put("stack", trace.toString());
        try {
            fields.put("attachments", new org.json.JSONArray(attachments));
        } catch (JSONException ignored) {
        }
        try (OutputStream out = new FileOutputStream(storage.getFile("report.json"))) {
            out.write(fields.toString().getBytes("UTF-8"));
        }
    }
}
