/*
 * Turns a RecyclerView item type code into a view holder in two steps: getItemView inflates or
 * builds the row view for the code, then createViewHolder wraps that view in the holder class
 * matched to the same code. The two switches must stay in step, because a code handled by only one
 * of them yields no holder. The codes come from Item.getType on the item classes. Several codes
 * share a layout or a holder, and type 54 picks its view class from a cloud property each time a
 * view is created.
 */
package com.renrenor.tools.booster.widget.item;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cloud.mine.config.CloudProperty;
import com.lib.ads.view.BigAdsView;
import com.lib.ads.view.BigAdsViewBottom;
import com.lib.ads.view.BigAdsViewCompact;
import com.renrenor.tools.booster.R;
import com.renrenor.tools.booster.widget.holder.ActionCardViewHolder;
import com.renrenor.tools.booster.widget.holder.ActionHolder;
import com.renrenor.tools.booster.widget.holder.ActionResultHeaderHolder;
import com.renrenor.tools.booster.widget.holder.AppCleanCardHolder;
import com.renrenor.tools.booster.widget.holder.AppHolder;
import com.renrenor.tools.booster.widget.holder.AppLockCardHolder;
import com.renrenor.tools.booster.widget.holder.BannerAdViewHolder;
import com.renrenor.tools.booster.widget.holder.BannerHolder;
import com.renrenor.tools.booster.widget.holder.BaseCardHolder;
import com.renrenor.tools.booster.widget.holder.BigAdViewHolder;
import com.renrenor.tools.booster.widget.holder.BoostCard4Holder;
import com.renrenor.tools.booster.widget.holder.BoostCardView5Holder;
import com.renrenor.tools.booster.widget.holder.BoostHomeHeaderHolder;
import com.renrenor.tools.booster.widget.holder.BoostViewHolder;
import com.renrenor.tools.booster.widget.holder.ColorIconHolder;
import com.renrenor.tools.booster.widget.holder.InnerAdCardHolder;
import com.renrenor.tools.booster.widget.holder.InnerAdViewHolder;
import com.renrenor.tools.booster.widget.holder.NativeAdViewHolder;
import com.renrenor.tools.booster.widget.holder.PermissionGuideHolder;
import com.renrenor.tools.booster.widget.holder.PermissionGuideViewHolder;
import com.renrenor.tools.booster.widget.holder.SmartLockerHolder;
import com.renrenor.tools.booster.widget.holder.TitleCardViewHolder;

public final class ViewHolderFactory {

    /**
     * Returns null in three cases: the inflater is null, getItemView has no view for itemType, or
     * the view exists but no case below matches, as for type 12. Callers should pass only codes
     * handled in both switches.
     */
    public static RecyclerView.ViewHolder createViewHolder(Context context, int itemType, LayoutInflater inflater, ViewGroup parent) {
        // Declared as BaseCardHolder, so every holder class built below must extend it.
        BaseCardHolder holder = null;
        View view = null;
        // Without an inflater no view can be made and the result stays null.
        if (inflater != null) {
            view = getItemView(inflater, itemType, parent);
        }
        if (view != null) {
            switch (itemType) {
                case 14:
                    holder = new BoostHomeHeaderHolder(context, view);
                    break;
                case 7:
                    holder = new BoostViewHolder(view);
                    break;
                case 1:
                    holder = new TitleCardViewHolder(view);
                    break;
                case 10:
                    holder = new ActionCardViewHolder(view);
                    break;
                case 4:
                    holder = new NativeAdViewHolder(view);
                    break;
                case 5:
                    holder = new AppHolder(view);
                    break;
                // Type 2 shares the result layout with 3 and 13 but passes the fixed value 4
                // rather than itemType; for example, itemType 2 gives
                // ActionResultHeaderHolder(view, 4), while 3 and 13 pass their own code.
                case 2:
                    holder = new ActionResultHeaderHolder(view, 4);
                    break;
                case 3:
                case 13:
                    holder = new ActionResultHeaderHolder(view, itemType);
                    break;
                case 6:
                    holder = new BannerHolder(view);
                    break;
                case 8:
                    holder = new ActionHolder(view);
                    break;
                case 9:
                    holder = new BannerAdViewHolder(view);
                    break;
                case 11:
                    holder = new InnerAdViewHolder(view);
                    break;
                case 40:
                    holder = new AppCleanCardHolder(context, view);
                    break;
                case 41:
                    holder = new ColorIconHolder(context, view);
                    break;
                case 33:
                    holder = new PermissionGuideViewHolder(context, view);
                    break;
                // Seven codes share one holder and one layout; TypedItem lets each instance choose
                // among them.
                case 18:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                    holder = new BoostCard4Holder(view);
                    break;
                case 32:
                    holder = new AppLockCardHolder(context, view);
                    break;
                case 42:
                    holder = new PermissionGuideHolder(context, view);
                    break;
                case 19:
                    holder = new BoostCardView5Holder(view);
                    break;
                case 52:
                    holder = new SmartLockerHolder(context, view);
                    break;
                case 43:
                    holder = new InnerAdCardHolder(view);
                    break;
                case 54:
                    holder = new BigAdViewHolder(context, view);
                    break;
            }
        }
        return holder;
    }

    /**
     * Returns a detached view: passing false for attachToRoot leaves adding it to parent to
     * RecyclerView, while parent still supplies the layout params.
     */
    private static View getItemView(LayoutInflater inflater, final int itemType, ViewGroup parent) {
        switch (itemType) {
            case 14:
                return inflater.inflate(R.layout.boost_home_list_header_item, parent, false);
            case 7:
                return inflater.inflate(R.layout.boost_result_list_boostnone_header_item, parent, false);
            case 1:
                return inflater.inflate(R.layout.boost_result_list_feature_item, parent, false);
            case 10:
                return inflater.inflate(R.layout.boost_result_list_feature_item2, parent, false);
            case 4:
                return inflater.inflate(R.layout.boost_result_list_ad_item, parent, false);
            case 5:
                return inflater.inflate(R.layout.boost_result_list_tips_item, parent, false);
            // Types 2, 3 and 13 share one layout; createViewHolder gives them the same holder
            // class and tells them apart only by the int argument.
            case 2:
            case 3:
            case 13:
                return inflater.inflate(R.layout.boost_result_list_showresult_item, parent, false);
            case 6:
                return inflater.inflate(R.layout.boost_result_list_market_item, parent, false);
            case 8:
                return inflater.inflate(R.layout.boost_result_list_rate_item, parent, false);
            case 9:
                return inflater.inflate(R.layout.boost_result_list_blog_item, parent, false);
            case 11:
                return inflater.inflate(R.layout.boost_result_list_inner_ad_item, parent, false);
            case 40:
                return inflater.inflate(R.layout.boost_result_list_app_clean_item, parent, false);
            case 41:
                return inflater.inflate(R.layout.layout_app_clean_result_item_header, parent, false);
            case 33:
                return inflater.inflate(R.layout.boost_result_top_permission_guide_item, parent, false);
            case 42:
                return inflater.inflate(R.layout.junk_result_permission_guide_item, parent, false);
            // Type 12 gets a view here but has no case in createViewHolder, so no holder is built
            // for it.
            case 12:
                return inflater.inflate(R.layout.boost_result_list_mobvista_pagers, parent, false);
            case 18:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
            case 39:
                return inflater.inflate(R.layout.boost_home_list_item_card_view_4, parent, false);
            case 32:
                return inflater.inflate(R.layout.boost_home_list_item_card_view_applock, parent, false);
            case 19:
                return inflater.inflate(R.layout.boost_home_list_item_card_view_5, parent, false);
            // Same layout as type 11; the two differ only in the holder that createViewHolder
            // picks.
            case 43:
                return inflater.inflate(R.layout.boost_result_list_inner_ad_item, parent, false);
            case 52:
                return inflater.inflate(R.layout.smart_locker_card_layout, parent, false);
            case 54:
                // A style number read from CloudProperty chooses which view class is built for
                // type 54. It is read on every call, so a changed value affects only holders
                // created afterwards.
                int adsStyle = CloudProperty.getInt(inflater.getContext(), "bigadsstyle.prop", "adstyle", 0);
                View adView;
                switch (adsStyle) {
                    // default is placed before case 0 and falls into it, so any style other than 1
                    // or 2 yields BigAdsView; for example, style 5 builds BigAdsView.
                    default:
                    case 0:
                        adView = new BigAdsView(inflater.getContext());
                        break;
                    case 1:
                        adView = new BigAdsViewCompact(inflater.getContext());
                        break;
                    case 2:
                        adView = new BigAdsViewBottom(inflater.getContext());
                        break;
                }
                return adView;
            // Unknown codes give null, which makes createViewHolder return a null holder.
            default:
                return null;
        }
    }
}
