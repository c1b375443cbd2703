/*
 * Shows a guide card about unread messages, made of a title, an image loaded from a remote-config
 * URL and a header that folds the image away. The holder is its own click listener and dispatches
 * by view id. A header tap toggles the image and reports an event. An image tap reports an event,
 * opens a market page for a package or a built download URL in a browser, and then dismisses the
 * hosting activity.
 */
package org.galvalor.sdk.adview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.interlaken.common.net.ApkDownloadManager;
import org.interlaken.common.util.BrowserUtils;
import org.interlaken.common.util.EnvUtils;
import org.interlaken.common.util.MarketUtils;
import org.galvalor.sdk.R;
import org.galvalor.sdk.activity.DismissActivity;
import org.galvalor.sdk.report.EventReporter;
import org.galvalor.sdk.strategy.RemoteConfig;
import org.galvalor.sdk.utils.ScreenUtils;

public final class MsgGuideViewHolder extends BaseViewHolder implements View.OnClickListener {

    private Context context;
    private RelativeLayout topLayout;
    private TextView titleView;
    private ImageView summaryImage;
    private ImageView topImage;
    private LinearLayout guideLayout;

    public MsgGuideViewHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
        guideLayout = (LinearLayout) itemView.findViewById(R.id.msg_guide_layout);
        topLayout = (RelativeLayout) itemView.findViewById(R.id.top_layout);
        titleView = (TextView) itemView.findViewById(R.id.msg_guide_title);
        summaryImage = (ImageView) itemView.findViewById(R.id.msg_summary_image);
        topImage = (ImageView) itemView.findViewById(R.id.image_top);
        // Reported once per holder construction rather than per bind, so the count follows holders
        // created, not cards shown.
        EventReporter.report(this.context, 88);
    }

    @Override
    public void bind(ItemType item, int index) {
        super.bind(item, index);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) summaryImage.getLayoutParams();
        // Example: on a 1080px screen where 10dp is 30px the width is 1020, and height = 1020 / 3
        // * 2 = 680. Integer division runs first, so a width of 1022 also gives 680.
        int imageWidth = ScreenUtils.getScreenWidth(context) - ScreenUtils.dip2px(context, 10.0F) * 2;
        layoutParams.height = imageWidth / 3 * 2;
        summaryImage.setLayoutParams(layoutParams);
        titleView.setText(context.getResources().getString(R.string.msg_guide_no_read, "1"));
        String url = RemoteConfig.getInstance(context).getGuideImageUrl();
        if (context != null) {
            try {
                // SOURCE keeps the downloaded original data in Glide's disk cache. Any exception
                // from the load call is ignored and leaves the image as it was.
                Glide.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(summaryImage);
            } catch (Exception e) {}
        }
        topLayout.setOnClickListener(this);
        summaryImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.top_layout) {
            // Only VISIBLE and GONE are toggled; an INVISIBLE image stays as it is, though event
            // 89 is still reported.
            if (summaryImage.getVisibility() == View.VISIBLE) {
                topImage.setImageDrawable(context.getResources().getDrawable(R.drawable.direct_bottom));
                summaryImage.setVisibility(View.GONE);
            } else if (summaryImage.getVisibility() == View.GONE) {
                topImage.setImageDrawable(context.getResources().getDrawable(R.drawable.direct_top));
                summaryImage.setVisibility(View.VISIBLE);
            }
            EventReporter.report(context, 89);
        } else if (id == R.id.msg_summary_image) {
            EventReporter.report(context, 90);
            ApkDownloadManager apkDownloadManager = new ApkDownloadManager(context);
            ApkDownloadManager.DownloadInfo downloadParams = new ApkDownloadManager.DownloadInfo();
            RemoteConfig remoteConfig = RemoteConfig.getInstance(context);
            // The channel code is read from the remote config key, then looked up again through
            // configProvider with that result as the default; an empty final value falls back to
            // the fixed default code.
            String channelCode = remoteConfig.getString("locker.msg.load.channel", "500038");
            channelCode = remoteConfig.configProvider.getString(remoteConfig.context, "PP6PNrX", channelCode);
            if (TextUtils.isEmpty(channelCode)) {
                channelCode = "500038";
            }
            String url = ApkDownloadManager.buildUrl(
                context,
                "http://service.sample.example/mobile/notification.php?");
            downloadParams.name = "SampleNotification";
            String packageName = "com.apusapps.tools.unreadtips";
            downloadParams.packageName = packageName;
            // A browser preference opens the URL directly. Otherwise the market is tried, and the
            // browser opens only when no market is available or opening it fails. openMarket is
            // not called when isMarketAvailable returns false.
            if (EnvUtils.prefersBrowser(apkDownloadManager.context)) {
                BrowserUtils.openUrl(apkDownloadManager.context, url);
            } else if (!MarketUtils.isMarketAvailable(apkDownloadManager.context)
                    || !MarketUtils.openMarket(apkDownloadManager.context, packageName, channelCode)) {
                BrowserUtils.openUrl(apkDownloadManager.context, url);
            }
            // Dismissal follows every image tap, whichever way the page was opened.
            DismissActivity.dismiss();
        }
    }

}
