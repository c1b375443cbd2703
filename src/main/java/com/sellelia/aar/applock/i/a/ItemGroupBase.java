package com.sellelia.aar.applock.i.a;

/**
 * Base class for {@link ItemGroup} implementations.
 */
public abstract class ItemGroupBase implements ItemGroup {
}
