// Stands in for the guru upgrade SDK's Play broadcast handler: keeps the install referrer the broadcast carries.
package org.guru.play;

import android.content.Context;
import android.content.Intent;

public class PlayIntentHandler {
    public static void handle(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        if (referrer != null) {
            context.getSharedPreferences("guru_play", Context.MODE_PRIVATE).edit().putString("referrer", referrer).apply();
        }
    }
}
