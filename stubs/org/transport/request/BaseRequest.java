// Stands in for the maker's transport SDK's FlatBuffers request: a subclass gives the app values and the body; this builds the common and client tables.
package org.transport.request;

import android.content.Context;
import android.os.Build;

import com.google.flatbuffers.FlatBufferBuilder;

import java.util.List;
import java.util.Locale;

import stream.HeaderOutput;

public abstract class BaseRequest {
    protected final Context appContext;
    protected final String tag;

    public BaseRequest(Context context, String tag) {
        this.appContext = context.getApplicationContext();
        this.tag = tag;
    }

    public abstract List<String> getEventUrls(Context context);

    public abstract String getChannel(Context context);

    public abstract byte[] getSignature();

    public abstract String getAppId();

    public abstract String getRegion(Context context);

    public abstract String getExtraInfo();

    protected abstract boolean isTestRequest();

    public abstract String getExtraData();

    public abstract boolean buildRequestBody(FlatBufferBuilder builder);

    public abstract String getRequestUrl();

    public abstract byte getModuleId();

    public abstract byte getCommandId();

    protected abstract void writeHeader(HeaderOutput output);

    private static int string(FlatBufferBuilder builder, String value) {
        return value == null ? 0 : builder.createString(value);
    }

    /**
     * A table of: app id, channel, region, extra info, extra data, signature, event URLs, test flag,
     * module id and command id; the extra object is not used by this transport.
     */
    public int createCommonInfo(FlatBufferBuilder builder, Object extra) {
        int appId = string(builder, getAppId());
        int channel = string(builder, getChannel(appContext));
        int region = string(builder, getRegion(appContext));
        int extraInfo = string(builder, getExtraInfo());
        int extraData = string(builder, getExtraData());
        byte[] signature = getSignature();
        int signatureVector = signature == null ? 0 : builder.createByteVector(signature);
        List<String> urls = getEventUrls(appContext);
        int urlsVector = 0;
        if (urls != null) {
            int[] offsets = new int[urls.size()];
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = builder.createString(urls.get(i));
            }
            urlsVector = builder.createVectorOfTables(offsets);
        }
        builder.startTable(10);
        builder.addOffset(0, appId, 0);
        builder.addOffset(1, channel, 0);
        builder.addOffset(2, region, 0);
        builder.addOffset(3, extraInfo, 0);
        builder.addOffset(4, extraData, 0);
        builder.addOffset(5, signatureVector, 0);
        builder.addOffset(6, urlsVector, 0);
        builder.addBoolean(7, isTestRequest(), false);
        builder.addByte(8, getModuleId(), 0);
        builder.addByte(9, getCommandId(), 0);
        return builder.endTable();
    }

    /**
     * A table of: package name, version code, SDK level, model and language.
     */
    public int createClientInfo(FlatBufferBuilder builder) {
        int packageName = string(builder, appContext.getPackageName());
        int model = string(builder, Build.MODEL);
        int language = string(builder, Locale.getDefault().toString());
        int versionCode = 0;
        try {
            versionCode = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
        } catch (Exception ignored) {
        }
        builder.startTable(5);
        builder.addOffset(0, packageName, 0);
        builder.addInt(1, versionCode, 0);
        builder.addInt(2, Build.VERSION.SDK_INT, 0);
        builder.addOffset(3, model, 0);
        builder.addOffset(4, language, 0);
        return builder.endTable();
    }
}
