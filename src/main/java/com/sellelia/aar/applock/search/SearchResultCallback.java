/*
 * Receives the items that matched a query, which AppSearchFilter delivers on the main thread.
 */
package com.sellelia.aar.applock.search;

import com.sellelia.aar.applock.i.a.Selectable;

import java.util.ArrayList;

public interface SearchResultCallback {
    void onResults(ArrayList<Selectable> results);
}
