package org.lormetor.notify.clean.items;

import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.NativeAd;
import org.galvalor.stark.nativeads.ViewBinder;
import org.lormetor.notify.clean.R;
import org.lormetor.notify.clean.utils.MemorySizeUtils;
import org.lormetor.notify.clean.utils.SafeWebViewActivity;

import java.util.Date;
import java.util.List;

/**
 * Rows of the flow screen, one layout per item view type: ad placement (2), text (3), ad (4),
 * timestamp (5) and divider (6).
 */
public final class CleanListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<CleanListItem> items;

    public CleanListAdapter(List<CleanListItem> items) {
        this.items = items;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
            case 2:
                return new AdHolder(inflater.inflate(R.layout.clean_notify_result_ad, parent, false));
            case 3:
                return new TextHolder(inflater.inflate(R.layout.clean_notify_result_content, parent, false));
            case 4:
                return new AdHolder(inflater.inflate(R.layout.clean_notify_result_recommend, parent, false));
            case 5:
                return new RecyclerView.ViewHolder(inflater.inflate(R.layout.clean_notify_result_single_item, parent, false)) {
                };
            case 6:
                View divider = new View(parent.getContext());
                divider.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        MemorySizeUtils.dpToPx(parent.getContext(), 1)));
                divider.setBackgroundColor(0x33FFFFFF);
                return new RecyclerView.ViewHolder(divider) {
                };
            default:
                throw new IllegalArgumentException("No row for view type " + viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CleanListItem item = items.get(position);
        switch (item.getViewType()) {
            case 2:
                ((AdHolder) holder).bind(((AdPlacementItem) item).nativeAd);
                break;
            case 3:
                ((TextHolder) holder).bind((TextItem) item);
                break;
            case 4:
                ((AdHolder) holder).bind(((AdItem) item).nativeAd);
                break;
            case 5:
                TextView timeView = (TextView) holder.itemView;
                timeView.setText(DateFormat.getTimeFormat(timeView.getContext())
                        .format(new Date(((TimestampItem) item).timestamp)));
                break;
            default:
                break;
        }
    }

    /**
     * Text row: title, subtitle and body, an icon, and a click that runs the item's listener or
     * opens its action URL.
     */
    static final class TextHolder extends RecyclerView.ViewHolder {
        private final ImageView iconView;
        private final TextView titleView;
        private final TextView subtitleView;
        private final TextView bodyView;

        TextHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.icon);
            titleView = (TextView) itemView.findViewById(R.id.title);
            subtitleView = (TextView) itemView.findViewById(R.id.summary);
            bodyView = (TextView) itemView.findViewById(R.id.content);
        }

        void bind(final TextItem item) {
            iconView.setImageResource(item.iconRes);
            titleView.setText(item.title);
            if (item.textColor != 0) {
                titleView.setTextColor(item.textColor);
            }
            subtitleView.setText(item.subtitle);
            subtitleView.setVisibility(item.subtitle == null ? View.GONE : View.VISIBLE);
            bodyView.setText(item.body);
            bodyView.setVisibility(item.body == null ? View.GONE : View.VISIBLE);
            if (item.padding > 0) {
                itemView.setPadding(item.padding, item.padding, item.padding, item.padding);
            }
            itemView.setMinimumHeight(item.minHeight);
            if (item.clickListener != null) {
                itemView.setOnClickListener(item.clickListener);
            } else if (item.actionUrl != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SafeWebViewActivity.start(view.getContext(), item.actionUrl);
                    }
                });
            } else {
                itemView.setOnClickListener(null);
            }
        }
    }

    /**
     * Native ad row: the ad's texts and images, then the ad takes the row for its impression and
     * clicks.
     */
    public static final class AdHolder extends RecyclerView.ViewHolder {
        private final ViewBinder viewBinder;
        private NativeAd nativeAd;

        public AdHolder(View itemView) {
            super(itemView);
            ViewBinder.ViewBinderBuilder builder = new ViewBinder.ViewBinderBuilder(itemView);
            builder.titleId = R.id.title;
            builder.textId = R.id.summary;
            builder.iconId = R.id.icon;
            builder.coverId = R.id.banner;
            builder.callToActionId = R.id.action;
            builder.adChoicesId = R.id.ad_choice;
            viewBinder = builder.build();
        }

        public void bind(NativeAd ad) {
            if (nativeAd != null && nativeAd != ad) {
                nativeAd.clear(itemView);
            }
            nativeAd = ad;
            BaseNativeAd baseAd = ad.getBaseNativeAd();
            if (baseAd != null) {
                ((TextView) itemView.findViewById(R.id.title)).setText(baseAd.title);
                ((TextView) itemView.findViewById(R.id.summary)).setText(baseAd.body);
                ((TextView) itemView.findViewById(R.id.action)).setText(baseAd.callToAction);
                if (baseAd.icon != null) {
                    ((ImageView) itemView.findViewById(R.id.icon)).setImageDrawable(baseAd.icon.getDrawable());
                }
                ImageView coverView = (ImageView) itemView.findViewById(R.id.banner);
                if (coverView != null && baseAd.coverImage != null) {
                    coverView.setImageDrawable(baseAd.coverImage.getDrawable());
                }
            }
            ad.prepare(viewBinder);
        }
    }
}
