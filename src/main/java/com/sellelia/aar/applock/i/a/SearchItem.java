package com.sellelia.aar.applock.i.a;

import com.sellelia.aar.applock.search.Labeled;

/**
 * A searchable list item.
 */
public final class SearchItem implements Selectable, Labeled {

    /** Label returned by {@link #getLabel()}. */
    public String label;

    /** Text returned by {@link #toString()}. */
    public String appName;

    /** The package name. */
    private String packageName;

    private boolean locked;

    /**
     * Set only in the constructor here and read by no code in this class.
     */
    public boolean exempt;

    /**
     * appName is what toString shows, while label is what search reads through getLabel.
     */
    public SearchItem(String packageName, String label, String formattedLabel,
                      boolean locked, boolean exempt) {
        this.packageName = packageName;
        this.label = label;
        this.appName = formattedLabel;
        this.locked = locked;
        this.exempt = exempt;
    }

    @Override
    public final String toString() {
        return appName;
    }

    @Override
    public final CharSequence getLabel() {
        return label;
    }
}
