/*
 * Creates, caches and fills native ad views from one layout config. createView inflates the
 * configured layout, getViewHolder maps each view to a holder built once from that config, and
 * bindView copies an ad's text, images and platform-dependent visibility into the holder's child
 * views. Each field is reset before it is filled, so a view reused for another ad keeps nothing
 * from the previous one.
 */
package org.galvalor.stark.nativeads.binder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

import org.galvalor.stark.d.Preconditions;
import org.galvalor.stark.nativeads.AdItem;
import org.galvalor.stark.nativeads.AdPlatform;
import org.galvalor.stark.nativeads.BaseNativeAd;
import org.galvalor.stark.nativeads.ImageLoader;
import org.galvalor.stark.nativeads.NativeViewHolder;

/**
 * 默认的view binder实现
 * 实现细节:
 * 1.接收一个ViewBinder类型的config对象
 * 2.创建View时,将会根据config对象中包含的layoutId来inflater生成相应的view
 */
public final class DefaultViewBinder implements ViewBinder<AdItem> {
    /**
     * May be null; then createView returns null and bindView returns without touching the view.
     */
    protected final org.galvalor.stark.nativeads.ViewBinder layoutConfig;
    /**
     * Caches one holder per inflated view. Weak keys let a view that is no longer used be
     * collected together with its entry. The holder is held weakly too, as it references the view.
     */
    final WeakHashMap<View, WeakReference<NativeViewHolder>> holders;

    public DefaultViewBinder(org.galvalor.stark.nativeads.ViewBinder layoutConfig) {
        this.layoutConfig = layoutConfig;
        this.holders = new WeakHashMap<>();
    }

    @Override
    public final View createView(Context paramContext) {
        if (layoutConfig != null) {
            // With a null root the layout is inflated unattached, so the root element's own layout
            // params from the XML are not applied.
            return LayoutInflater.from(paramContext)
                    .inflate(layoutConfig.layoutId, null, false);
        }
        return null;
    }

    @Override
    public final NativeViewHolder getViewHolder(View convertView) {
        // A holder is rebuilt when the view was never seen or its weakly held holder has been
        // collected, and the new one replaces the stale map entry.
        WeakReference<NativeViewHolder> ref = holders.get(convertView);
        NativeViewHolder holder = ref != null ? ref.get() : null;
        if (holder == null) {
            holder = NativeViewHolder.fromView(convertView, layoutConfig);
            holders.put(convertView, new WeakReference<>(holder));
        }
        return holder;
    }

    @Override
    public final void bindView(View view, AdItem paramBaseNativeAd) {
        // The cast comes before the config check and throws for any item that is not a
        // BaseNativeAd, so callers should check isCompatible first.
        BaseNativeAd ad = (BaseNativeAd) paramBaseNativeAd;
        if (layoutConfig == null) {
            return;
        }
        NativeViewHolder holder = getViewHolder(view);
        TextViewHelper.setTextSafely(holder.titleView, ad.title);
        TextViewHelper.setTextSafely(holder.bodyView, ad.body);
        TextViewHelper.setTextSafely(holder.ctaView, ad.callToAction);
        // For UNION_OFFER ads with no call-to-action text, the CTA view shows the holder's
        // privacyUrl instead of staying blank.
        if (ad.platform == AdPlatform.UNION_OFFER && TextUtils.isEmpty(ad.callToAction)) {
            TextViewHelper.setTextSafely(holder.ctaView,holder.privacyUrl);
        }
        if (holder.adChoicesView != null) {
            // The AdChoices view is shown only for the three listed platforms; for others it
            // becomes INVISIBLE, which keeps its layout space rather than collapsing it.
            if (ad.platform != AdPlatform.ADMOB_NATIVE
                    && ad.platform != AdPlatform.FACEBOOK_NATIVE
                    && ad.platform != AdPlatform.MOPUB_NATIVE) {
                if (holder.adChoicesView.getVisibility() == View.VISIBLE) {
                    holder.adChoicesView.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.adChoicesView.setVisibility(View.VISIBLE);
            }
        }

        if (holder.iconView != null) {
            // Cleared first so a recycled view does not show the previous ad's icon while the new
            // one loads.
            holder.iconView.setImageDrawable(null);
        }
        ImageLoader.loadAdImage(ad.icon, holder.iconView);

        // A missing cover or empty cover URL collapses the cover view with GONE; otherwise it is
        // shown, cleared and loaded like the icon.
        if (ad.coverImage == null || TextUtils.isEmpty(ad.coverImage.url)) {
            if (holder.coverView != null) {
                holder.coverView.setVisibility(View.GONE);
            }
        } else {
            if (holder.coverView != null) {
                holder.coverView.setVisibility(View.VISIBLE);
                holder.coverView.setImageDrawable(null);
                ImageLoader.loadAdImage(ad.coverImage, holder.coverView);
            }
        }

        if (holder.mainView != null) {
            holder.mainView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final boolean isCompatible(AdItem paramAdItem) {
        Preconditions.checkNotNull(paramAdItem);
        return paramAdItem instanceof BaseNativeAd;
    }
}
