/*
 * Describes the splash data request: its body, header, URL and fixed ids. Identity values such as
 * app id, channel and region come from the RequestParams in SharedState.info, read when the
 * request is constructed. That static must therefore be set first, and each getter returns null
 * when it was not. The URL starts as a built-in default, is replaced by a non-empty local setting,
 * and is then replaced again by the cloud value.
 */
package org.galvalor.splash.sdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.flatbuffers.FlatBufferBuilder;

import java.io.IOException;
import java.util.List;
import java.util.zip.CRC32;

import org.interlaken.common.utils.PackageUtils;
import org.galvalor.splash.sdk.e.SplashWindowConfig;
import org.galvalor.splash.sdk.c.ItemBuilder;
import org.galvalor.splash.sdk.shared.RequestParams;
import org.galvalor.splash.sdk.shared.SharedState;
import org.transport.request.BaseRequest;

import stream.HeaderOutput;

public final class SplashRequest extends BaseRequest {
    private Context context;
    /**
     * Captured once, so later changes to SharedState.info do not reach an existing request.
     */
    public RequestParams info;

    public SplashRequest(Context context) {
        super(context, null);
        this.context = context;
        info = SharedState.info;
    }

    @Override
    public final List<String> getEventUrls(Context context) {
        return info != null ? info.getEventUrls() : null;
    }

    @Override
    public final String getChannel(Context context) {
        return info != null ? info.getChannel() : null;
    }

    @Override
    public final byte[] getSignature() {
        return info != null ? info.getSignature() : null;
    }

    @Override
    public final String getAppId() {
        return info != null ? info.getAppId() : null;
    }

    @Override
    public final String getRegion(Context context) {
        return info != null ? info.getRegion() : null;
    }

    @Override
    public final String getExtraInfo() {
        if (info != null) {
        }
        return null;
    }

    @Override
    protected final boolean isTestRequest() {
        if (info != null) {
        }
        return false;
    }

    @Override
    public final String getExtraData() {
        return null;
    }

    @Override
    public final boolean buildRequestBody(FlatBufferBuilder builder) {
        // Finishes the builder so SplashDataRequest can take its sized bytes, and always reports
        // success.
        builder.finish(ItemBuilder.buildTable(builder, createCommonInfo(builder, null), createClientInfo(builder)));
        return true;
    }

    @Override
    public final String getRequestUrl() {
        String core = "http://sc.service.example/v1/b/l";
        SplashWindowConfig config = SplashWindowConfig.getInstance(context);
        // Only a non-empty local value replaces the default. The cloud setting then has the final
        // say, with the local result as its fallback.
        String remote = config.getString("sw.request.url");
        if (!TextUtils.isEmpty(remote)) {
            core = remote;
        }
        return config.cloudConfig.getString(config.context, "Shl4yO", core);
    }

    /**
     * Fixed module and command ids for this request type.
     */
    @Override
    public final byte getModuleId() {
        return 5;
    }

    @Override
    public final byte getCommandId() {
        return 91;
    }

    @Override
    protected final void writeHeader(HeaderOutput output) {
        // An IOException stops writing without any error, so the header may be shorter than two
        // ints.
        try {
            // CRC32 of the package name, then the value from PackageUtils
            CRC32 crc32 = new CRC32();
            // getBytes uses the platform default charset, and the int cast keeps the low 32 bits
            // of the checksum.
            crc32.update(appContext.getPackageName().getBytes());
            output.writeInt((int) crc32.getValue());
            output.writeInt(PackageUtils.getVersionCode(appContext));
        } catch (IOException ignored) {
        }
    }
}
