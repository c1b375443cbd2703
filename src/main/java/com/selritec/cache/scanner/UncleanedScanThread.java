package com.selritec.cache.scanner;

import com.renrenor.junk.JunkCategory;
import com.renrenor.junk.JunkItem;
import com.selritec.cache.scanner.RubbishScanner.CategoryResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Replays previously built categories to listeners without scanning, then sends an empty result
 * for each category not replayed and finally a finish message.
 */
public final class UncleanedScanThread extends Thread {

    final RubbishScanner scanner;
    final List categories;

    public UncleanedScanThread(RubbishScanner scanner, String  str, List categories) {
        super( str);
        this.scanner = scanner;
        this.categories = categories;
    }

    @Override
    public final void run() {

        List allCategories = JunkCategory.createCategories(scanner.context);

        List scannedCategories = new ArrayList();

        Iterator categoryIterator = categories.iterator();
        while (categoryIterator.hasNext()) {
            JunkCategory category = (JunkCategory) categoryIterator.next();

            // Reset before summing, so the totals below match the item list sent to listeners.
            category.resetItems(scanner.context);

            scannedCategories.add(Integer.valueOf(category.id));

            CategoryResult categoryResult = new CategoryResult();
            categoryResult.type = category.id;
            categoryResult.dataSize = 0L;
            categoryResult.cacheSize = 0L;

            if (category.items != null) {
                Iterator itemIterator = category.items.iterator();
                while (itemIterator.hasNext()) {
                    JunkItem junkItem = (JunkItem) itemIterator.next();
                    categoryResult.dataSize += junkItem.size;
                    categoryResult.cacheSize += junkItem.selectedSize;
                }
            }

            // Passes the category's own list, not a copy; later changes to the category show up in
            // the result too.
            categoryResult.items = category.items;

            if (scanner.handler != null) {
                scanner.handler.obtainMessage(203, categoryResult).sendToTarget();
            }
        }

        categoryIterator = allCategories.iterator();

        while (categoryIterator.hasNext()) {
            JunkCategory category = (JunkCategory) categoryIterator.next();

            // Matches by category id, so listeners receive exactly one result per category that
            // createCategories lists.
            if (!scannedCategories.contains(Integer.valueOf(category.id))) {
                CategoryResult emptyResult = new CategoryResult();
                emptyResult.type = category.id;
                emptyResult.dataSize = 0L;
                emptyResult.cacheSize = 0L;

                if (scanner.handler != null) {
                    scanner.handler.obtainMessage(203, emptyResult).sendToTarget();
                }
            }
        }
        // Sent after all category messages; the looper delivers them in order, so the finish
        // arrives last.
        if (scanner.handler != null) {
            scanner.handler.obtainMessage(204).sendToTarget();
        }

        scanner.cachedLoadRunning = false;
        scanner.cachedLoadThread = null;
    }
}
