// Stands in for the Lachesis keep-alive SDK's event callback.
package com.lachesis.common;

import android.os.Bundle;

public interface AlexListener {
    void log(int eventCode, Bundle exts);
}
