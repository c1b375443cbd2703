/*
 * Holds an ordered, mutable list of view binders that callers fill and read directly.
 */
package org.galvalor.stark.nativeads.binder;

import java.util.ArrayList;

public final class BinderList {
    public final ArrayList<ViewBinder> binders = new ArrayList<>();
}
