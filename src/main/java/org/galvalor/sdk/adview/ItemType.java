package org.galvalor.sdk.adview;

/**
 * A row of the locker feed; getType() is the AdAdapter view type (1 big card, 2 small card,
 * 3 banner, 4 message guide, 5 athene).
 */
public interface ItemType {
    int getType();
}
