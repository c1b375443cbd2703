/*
 * Contract for pushing one list Item into a card's views.
 */
package com.renrenor.tools.booster.widget.holder;

import com.renrenor.tools.booster.widget.item.Item;

public interface CardBinder {
	void bind(Item item);
}
