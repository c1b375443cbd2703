package org.galvalor.sdk.fragment.item;

import org.galvalor.sdk.adview.ItemType;

/**
 * A row of the locker feed that is not an ad, such as the message guide; it always comes first.
 */
public final class SpecialItemType implements ItemType {
    private final int type;

    public SpecialItemType(int type) {
        this.type = type;
    }

    @Override
    public int getType() {
        return type;
    }
}
