/*
 * Models one top-level group of junk results and keeps its three-state selection in step with its
 * JunkItem rows, where checkState 101 means none checked, 102 all checked and 103 some checked.
 * createCategories builds the groups from parallel static tables, and items are then attached from
 * outside. getItems flattens the items, with the children of expanded items, into one display
 * list. refreshCheckState derives the group state from the item states. getSelectedSize toggles
 * the whole group, copyWithSelection builds a new group holding only what was not selected, and
 * resetItems rebuilds rows from their scan sources.
 */
package com.renrenor.junk;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.renrenor.launcher.stats.event.EventTracker;
import com.selritec.cache.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class JunkCategory implements JunkNode {

    /**
     * createCategories replaces this with the matching typeIds entry, and copyWithSelection copies
     * it.
     */
    public int id = 1000;
    public String title = null;
    public Drawable icon = null;
    public long size = 0;
    public long selectedSize = 0;
    /**
     * Holds 101 (none), 102 (all) or 103 (some), as written by refreshCheckState. reportSelection
     * and getSelectedSize read it.
     */
    public int checkState = 101;
    /**
     * When true, getItems returns cachedItems without rebuilding it. This class only ever sets the
     * flag to true, so whoever changes items or an expanded flag must clear it before the list is
     * rebuilt.
     */
    public boolean cached = false;
    /**
     * The same list instance is cleared and refilled on each rebuild, so callers holding it see it
     * change.
     */
    private List<JunkItem> cachedItems = new ArrayList<>();
    public int order = 100;
    public List<JunkItem> items = null;
    /**
     * titleIds, iconIds, defaultEnabled, typeIds and statNames are parallel: index i of each
     * describes the same category. They must keep the same length and order, because
     * createCategories walks titleIds.length and reportSelection maps typeIds to statNames by
     * index.
     */
    static int[] titleIds = new int[]{
            R.string.junk_cache,
            R.string.junk_residual,
            R.string.junk_ad,
            R.string.junk_apk,
            R.string.memory_junk,
            R.string.junk_bigfile,
            R.string.junk_more
    };
    static int[] iconIds = new int[]{
            R.drawable.rubbish_cache,
            R.drawable.rubbish_residual,
            R.drawable.rubbish_ad,
            R.drawable.rubbish_apk,
            R.drawable.rubbish_memory,
            R.drawable.rubbish_bigfile,
            R.drawable.rubbish_more,
    };
    /**
     * Index 5 is false, so createCategories skips that entry and returns six categories.
     */
    static boolean[] defaultEnabled = new boolean[]{
            true,
            true,
            true,
            true,
            true,
            false,
            true
    };
    static int[] typeIds = new int[]{
            1001,
            1007,
            1002,
            1003,
            1004,
            1006,
            1005
    };

    /**
     * Each item is followed directly by its children when it is expanded. For example, items A
     * (expanded, children a1 and a2) and B give [A, a1, a2, B]. A null items list returns an empty
     * list without setting cached.
     */
    public final List<JunkItem> getItems() {
        if (cached) {
            return cachedItems;
        }
        cachedItems.clear();
        if (items == null) {
            return cachedItems;
        }
        Iterator<JunkItem> it = items.iterator();
        while (it.hasNext()) {
            JunkItem item = it.next();
            cachedItems.add(item);
            if (item.expanded && item.children != null) {
                cachedItems.addAll(item.children);
            }
        }
        cached = true;
        return cachedItems;
    }

    static String[] statNames = new String[]{
            "g-cache",
            "g-residual",
            "g-adv",
            "g-apk",
            "g-memory",
            "g-bigfile",
            "g-more"
    };

    /**
     * Looks up the stat name at the typeIds index equal to id, with g-unknown when none matches,
     * then logs a check event and a list action. Only state 102 is logged as Add, so a partly
     * checked group (103) is logged as Remove.
     */
    public final void reportSelection() {
        String name = null;
        for (int i = 0; i < typeIds.length; i++) {
            if (typeIds[i] == id) {
                name = statNames[i];
                break;
            }
        }
        if (name == null) {
            name = "g-unknown";
        }
        if (TextUtils.isEmpty(name)) {
            return;
        }
        if (checkState == 102) {
            EventTracker.logCheck(name, "Junk Files", true);
            EventTracker.logListAction("Junk Files", "Add", name, "JunkFilesPage");
        } else {
            EventTracker.logCheck(name, "Junk Files", false);
            EventTracker.logListAction("Junk Files", "Remove", name, "JunkFilesPage");
        }
    }

    @Override
    public final void refreshCheckState() {
        // A missing or empty item list counts as nothing checked.
        if (items == null || items.isEmpty()) {
            checkState = 101;
        } else {
            int count = items.size();
            int checked = 0;
            Iterator<JunkItem> it = items.iterator();
            while (it.hasNext()) {
                JunkItem item = it.next();
                // Only fully checked items are counted. For example, items in states 102, 103 and
                // 101 give checked 1, which is less than 3, so the group becomes 103.
                checked = item.checkState == 102 ? checked + 1 : checked;
            }
            if (checked == 0) {
                checkState = 101;
            } else if (checked < count) {
                checkState = 103;
            } else {
                checkState = 102;
            }
        }
    }

    /**
     * Categories come out in table order, with titles and icons read from the context resources.
     */
    public static List<JunkCategory> createCategories(Context context) {
        List<JunkCategory> cs = new ArrayList<>();
        for (int i = 0; i < titleIds.length; i++) {
            if (defaultEnabled[i]) {
                JunkCategory category = new JunkCategory();
                category.title = context.getResources().getString(titleIds[i]);
                category.icon = context.getResources().getDrawable(iconIds[i]);
                category.id = typeIds[i];
                cs.add(category);
            }
        }
        return cs;
    }

    @Override
    public final JunkNode getParent() {
        return null;
    }

    /**
     * Despite its name, this toggles the group: an unchecked group (101) selects every item, and
     * any other state clears every item. It returns the net change in selected bytes summed from
     * applySelection. For example, in state 103 with a checked 200-byte item and an unchecked
     * 300-byte item, everything is cleared and the result is -200.
     */
    public final long getSelectedSize() {
        long total = 0;
        if (items == null || items.isEmpty()) {
            return 0;
        }
        int state = 101;
        if (checkState == 101) {
            state = 102;
        }
        Iterator<JunkItem> it = items.iterator();
        while (it.hasNext()) {
            total += it.next().applySelection(state);
        }
        // Recomputes the group state from the item states just written.
        refreshCheckState();
        return total;
    }

    /**
     * Builds a category with the same id and no title, icon or sizes. Items with nothing selected
     * are rebuilt from their source. Fully checked items are dropped. Partly checked items with
     * children are rebuilt with only their unselected children. items must be non-null, since it
     * is iterated directly.
     */
    public final JunkCategory copyWithSelection(Context context) {
        JunkItem clone;
        JunkCategory dst = new JunkCategory();
        dst.id = id;
        dst.items = new ArrayList<>();
        Iterator<JunkItem> it = items.iterator();
        while (it.hasNext()) {
            JunkItem item = it.next();
            if (!item.isAnySelected()) {
                dst.items.add(JunkItem.fromScanItem(context, item.source, null));
            }
            if (item.checkState == 103 && item.children != null && !item.children.isEmpty()) {
                clone = JunkItem.fromScanItem(context, item.source, null);
                if (clone.children == null) {
                    clone.children = new ArrayList<>();
                }
                // Discards the children that fromScanItem rebuilt from the source, so only the
                // unselected ones added below remain.
                clone.children.clear();
                Iterator<JunkItem> itc = item.children.iterator();
                while (itc.hasNext()) {
                    JunkItem child = itc.next();
                    if (!child.isAnySelected()) {
                        clone.children.add(JunkItem.fromScanItem(context, child.source, null));
                    } else {
                        // Marking the source hidden makes every later fromScanItem call on it
                        // return null, so this selected child stays out of future rebuilds.
                        child.source.hidden = true;
                    }
                }
                clone.refreshCheckState();
                dst.items.add(clone);
            }
        }
        return dst;
    }

    /**
     * Rebuilds each item in place from its ScanItem. Children are discarded and sizes zeroed
     * first, because fromScanItem adds child sizes onto the existing size and appends to an
     * existing children list. The return value is ignored, so an item stays in the list even when
     * its source is hidden.
     */
    public final void resetItems(Context context) {
        if (items == null) {
            return;
        }
        Iterator<JunkItem> it = items.iterator();
        while (it.hasNext()) {
            JunkItem item = it.next();
            if (item.children != null) {
                item.children.clear();
                item.children = null;
            }
            item.selectedSize = 0;
            item.size = 0;
            JunkItem.fromScanItem(context, item.source, item);
        }
        refreshCheckState();
    }
}
