/*
 * Feeds a RecyclerView from a list of ItemType entries. Each item's getType() value picks one of
 * five holder classes, and the adapter passes bind, attach, detach and recycle calls to the
 * BaseViewHolder methods those classes override. Items arrive through addItem: a SpecialItemType
 * goes to the head, and an AdItemType is placed by a location rule, after which the whole list is
 * refreshed. getItemCount, getItemViewType, getItemId and onBindViewHolder all index into the
 * public items list, so direct edits to it need a notify call before the next layout.
 */
package org.galvalor.sdk.adview;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.galvalor.sdk.R;
import org.galvalor.sdk.fragment.item.AdItemType;
import org.galvalor.sdk.fragment.item.SpecialItemType;

public final class AdAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<ItemType> items = new ArrayList<>();
    public ItemListener listener;
    private Context context = null;
    private Handler handler = new Handler();

    public AdAdapter(Context context) {
        super();
        this.context = context;
        // Stable ids let RecyclerView match views to items across notifyDataSetChanged; getItemId
        // supplies them from object identity.
        setHasStableIds(true);
    }

    /**
     * Bounds-checked lookup that returns null for a position outside 0 to size-1 instead of
     * throwing.
     */
    public ItemType getItem(int position) {
        if ((items.size() > position) && (position >= 0)) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range or null entries yield -1, which matches none of the cases in
        // onCreateViewHolder.
        if (position < 0 || position >= getItemCount() || items.get(position) == null) {
            return -1;
        } else {
            int type = items.get(position).getType();
            return type;
        }
    }

    @Override
    public int getItemCount() {
        return items != null? items.size() : 0;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removes any callbacks still queued on the handler, so none run after the adapter leaves
        // the RecyclerView.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public long getItemId(int position) {
        // The id is the item's identity hash, so one object keeps its id when it moves, while an
        // equal but distinct object gets a different id.
        return System.identityHashCode(items.get(position));
    }

    /**
     * A SpecialItemType always goes to index 0. An AdItemType with location 1 goes to index 0 only
     * when the list is empty or its head is not a SpecialItemType; otherwise it is dropped.
     * Location 0 removes ads of types 1 to 3 and then appends. Any other location or item kind
     * adds nothing but still triggers a refresh.
     */
    public void addItem(ItemType item, int location) {
        if (item == null || items == null) {
            return;
        }

        if (item instanceof SpecialItemType) {
            items.add(0 , item);
        } else if (item instanceof AdItemType) {
            if (location == 1) {
                // Example: with [Special, Ad] the new ad is not added; with [Ad] the list becomes
                // [newAd, Ad].
                if (((items.size() > 0) && !(items.get(0) instanceof SpecialItemType)) || (items.size()) <= 0) {
                    items.add(0, item);
                }
            } else if (location == 0) {
                // location 0 removes existing ad items of type 1 to 3, then appends.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i) instanceof AdItemType) {
                        AdItemType adItemType = (AdItemType) items.get(i);
                        if (adItemType.getType() == 1
                                        || adItemType.getType() == 2
                                        || adItemType.getType() == 3) {
                            items.remove(i);
                            // Stepping back keeps i on the element that shifted into the removed
                            // slot, so it is not skipped. Example: [Ad(1), Ad(2), Ad(5)] becomes
                            // [Ad(5)] before the append.
                            i--;
                        }
                    }
                }
                // Both branches append, because add(0) on an empty list is also the end.
                if (items.size() > 0) {
                    items.add(items.size(), item);
                } else {
                    items.add(0, item);
                }
            }
        }
        // A full refresh rather than a ranged notify, so every visible holder rebinds.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every holder made by onCreateViewHolder extends BaseViewHolder, so the cast holds for
        // them.
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        ItemType item = items.get(position);
        baseViewHolder.bind(item,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types map as 1 big card, 2 small card, 3 banner, 4 message guide and 5
        // AtheneViewHolder, each inflated with the constructor's context.
        switch (viewType) {
            case 1:
                View view = LayoutInflater.from(context).inflate(R.layout.ads_layout_big_card, parent, false);
                return new BigCardViewHolder(view, context);
            case 2: {
                View adView = LayoutInflater.from(context).inflate(R.layout.ads_layout_small_layout, parent, false);
                return new SmallCardViewHolder(adView, context);
            }
            case 3: {
                View adView = LayoutInflater.from(context).inflate(R.layout.charginglocker_ad_banner_card, parent, false);
                return new BannerViewHolder(adView);
            }
            case 4: {
                View guideView = LayoutInflater.from(context).inflate(R.layout.msg_guide_layout, parent, false);
                return new MsgGuideViewHolder(guideView, context);
            }
            case 5: {
                View adView = LayoutInflater.from(context).inflate(R.layout.athene_ad_layout, parent, false);
                return new AtheneViewHolder(adView);
            }
            default:
                return null;
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        super.onViewAttachedToWindow(baseViewHolder);
        if (baseViewHolder != null) {
            baseViewHolder.onViewAttached();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        super.onViewDetachedFromWindow(baseViewHolder);
        if (baseViewHolder != null) {
            baseViewHolder.onViewDetached();
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        BaseViewHolder baseViewHolder = (BaseViewHolder) holder;
        if (baseViewHolder != null) {
            baseViewHolder.recycle();
        }
    }

}
