// Stands in for the guru upgrade SDK's stats handler base, which the app subclasses to turn SDK event ids into its own stats.
package org.guru.openapi;

import android.content.Context;

import java.util.List;

public abstract class a_2 {
    protected abstract void a(Context context, int id);

    protected abstract void a(Context context, List<String[]> stats);
}
