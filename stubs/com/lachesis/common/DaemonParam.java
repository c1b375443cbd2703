// Stands in for the Lachesis keep-alive SDK's daemon settings: a daemon kind and its values.
package com.lachesis.common;

import android.os.Bundle;

public class DaemonParam {
    public final String daemon;
    public final Bundle values;

    public DaemonParam(String daemon, Bundle values) {
        this.daemon = daemon;
        this.values = values;
    }
}
