/*
 * Orders AdPlacement objects by descending weight so the heaviest placement comes first.
 */
package org.galvalor.stark.nativeads;

import java.util.Comparator;

final class WeightComparator implements Comparator {
    WeightComparator() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        // The arguments are compared in swapped order to reverse the sort, so for weights 2 and 5
        // the placement weighing 5 comes first.
        return Float.valueOf(((AdPlacement) obj2).weight).compareTo(Float.valueOf(((AdPlacement) obj).weight));
    }
}
