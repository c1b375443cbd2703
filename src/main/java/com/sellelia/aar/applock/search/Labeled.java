/*
 * Gives each searchable item the label that AppSearchFilter matches queries against; the filter
 * casts it to String.
 */
package com.sellelia.aar.applock.search;

public interface Labeled {
    CharSequence getLabel();
}
