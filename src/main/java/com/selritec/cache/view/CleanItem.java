package com.selritec.cache.view;

/**
 * The texts and state of one row of the app clean list.
 */
public interface CleanItem {
    String getTitle();

    String getDescription();

    String getActionText();

    boolean isCleanable();
}
