/*
 * Drives a RecyclerView of cards: setupLayout attaches a linear layout, and setCards creates the
 * adapter on its first call and later swaps in a refiltered list. When skipFirst is set, the first
 * card is held aside and rendered into a separate container by a main-thread handler, which
 * setCards and refresh trigger by posting a message. The adapter drops disabled cards, binds each
 * one through its holder as a CardBinder and plays a one-time slide-in for items flagged visible.
 */
package com.renrenor.tools.booster.widget.cards;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.renrenor.tools.booster.animation.OvershootInterpolator2;
import com.renrenor.tools.booster.animation.reset.ViewResetter;
import com.renrenor.tools.booster.widget.holder.CardBinder;
import com.renrenor.tools.booster.widget.item.BaseItem;
import com.renrenor.tools.booster.widget.item.Item;
import com.renrenor.tools.booster.widget.item.ViewHolderFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CardListController {
	private Activity activity = null;
	private RecyclerView recyclerView = null;
	LinearLayoutManager layoutManager = null;
	public CardAdapter adapter = null;
	public static View.OnClickListener EMPTY_CLICK_LISTENER = new View.OnClickListener() {
		@Override
		public final void onClick(final View v) {}
	};
	private boolean skipFirst;
    private Item card;
    private RecyclerView.ViewHolder cardHolder;
    private ViewGroup container;
    private Handler handler = null;
    private static final int MSG_REFRESH_FEATURED = 100;

    public CardListController(final Activity activity, final RecyclerView recyclerView) {
		super();
		this.activity = activity;
		this.recyclerView = recyclerView;
        this.layoutManager = new LinearLayoutManager(activity);
        // Bound to the main looper so the featured card's view is created and bound on the UI
        // thread whichever thread posts the refresh.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {

                /**
                 * 刷新精品
                 */
                case MSG_REFRESH_FEATURED:
                    if (null != card && null != container) {
                        // The holder is inflated and added to the container only once; later
                        // refreshes just rebind the same card into it.
                        if (null == cardHolder) {
                            LayoutInflater inflater = LayoutInflater.from(activity);
                            cardHolder = ViewHolderFactory.createViewHolder(activity.getApplicationContext(),
                                    card.getType(), inflater, null);
                            if (null != cardHolder) {
                                container.addView(cardHolder.itemView);
                            }
                        }
                        if (null != cardHolder && null != card) {
                            ((CardBinder) cardHolder).bind(card);
                        }
                    }
                    break;
                }
            }
        };
	}

	public final void setupLayout() {
		recyclerView.setLayoutManager(layoutManager);
	}

	public final void setCards(final List<Item> cards) {
		if (adapter == null) {
			adapter = new CardAdapter(activity, cards, skipFirst);
			recyclerView.setAdapter(adapter);
		} else {
			// Later calls reuse the adapter and refilter the new list; a null list leaves cards
			// null, which getItemCount reports as zero items.
			adapter.cards = adapter.filterCards(cards);
			adapter.notifyDataSetChanged();
		}
		
		if (skipFirst) {
            if (cards != null && cards.size() > 0) {
                // Only the first card ever seen is kept; a later list with a different first card
                // does not replace it.
                if (null == card) {
                    card = cards.get(0);
                }
            }

        }

        if (null != card) {
            postRefresh();
        }
	}

	public final void refresh() {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		// Posted even without an adapter so the separately shown card is rebound as well.
		postRefresh();
	}

    private void postRefresh() {
        this.handler.obtainMessage(MSG_REFRESH_FEATURED).sendToTarget();
    }

    public static final class CardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private LayoutInflater inflater = null;
		List<Item> cards = null;
		private Context context = null;
		private Context appContext = null;
		private boolean skipFirst = false;

		public CardAdapter(final Context context, final List<Item> cards, final boolean skipFirst) {
			super();
			this.skipFirst = skipFirst;
			this.cards = filterCards(cards);
			this.context = context;
			appContext = this.context.getApplicationContext();
			this.inflater = LayoutInflater.from(this.context.getApplicationContext());
		}

		/**
		 * Works on a copy so the caller's list is untouched. index counts positions in the input,
		 * so with skipFirst only an enabled item at index 0 is dropped: for [disabled A, B, C], A
		 * goes because it is disabled and B stays.
		 */
		final List<Item> filterCards(final List<Item> cards) {
			if (cards == null) { return null; }
			List<Item> filtered = new ArrayList<Item>(cards);
			int index = 0;
			for (Iterator<Item> iter = filtered.iterator(); iter.hasNext();) {
				final Item item = iter.next();
				if (item.isEnabled()) {
					if (skipFirst && index == 0) {
						iter.remove();
					}
				} else {
					iter.remove();
				}
				index ++;
			}
			return filtered;
		}

		@Override
		public final int getItemCount() {
			if (cards != null && cards.size() != 0) { return cards.size(); }
			return 0;
		}

		@Override
		public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
			if (position < getItemCount()) {
				if (holder != null) {
					final Item item = cards.get(position);
					if (item != null) {
						((CardBinder) holder).bind(item);
                        // An item flagged visible slides up from 400 pixels below over 500 ms with
                        // a mild overshoot; the flag is cleared first so the animation runs once,
                        // not every time the item is rebound while scrolling.
                        if (item instanceof BaseItem && ((BaseItem) item).isVisible()) {
                            final BaseItem baseItem = (BaseItem) item;
                            if (baseItem.visible) {
                                baseItem.visible = false;
                                final ObjectAnimator animator = ObjectAnimator.ofFloat(holder.itemView, "translationY", 400.f, 0);
                                final OvershootInterpolator2 interpolator = new OvershootInterpolator2();
                                interpolator.tension = 0.5f;
                                animator.setInterpolator(interpolator);
                                animator.setDuration(500);
                                animator.start();
                            } else {
                                // Items already shown get their holder's view reset, since the
                                // holder may have been reused from another item that was animated.
                                ViewResetter.reset(holder.itemView);
                            }
                        }
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int type) {
			return ViewHolderFactory.createViewHolder(appContext, type, inflater, parent);
		}
		
		@Override
		public final int getItemViewType(final int position) {
			// Returns -1 for an empty list or an out-of-range position; otherwise each card's own
			// type selects the holder built in onCreateViewHolder.
			if (cards != null && cards.size() != 0 && position >= 0 && position < getItemCount()) { return cards.get(position).getType(); }
			return -1;
		}
	}
}
