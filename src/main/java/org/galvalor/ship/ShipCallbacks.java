package org.galvalor.ship;

import com.shell.ads.ship.AppExitCallback;
import com.shell.ads.ship.CallShowCallback;
import com.shell.ads.ship.ChargingCallback;
import com.shell.ads.ship.ModelCallback;
import com.shell.ads.ship.ScreenCallback;

/**
 * The callbacks the Application hands to the ship features, one shared instance per process.
 */
public final class ShipCallbacks {

    private static ShipCallbacks instance;

    public ChargingCallback chargingCallback;
    public ScreenCallback screenCallback;
    public ModelCallback modelCallback;
    public AppExitCallback appExitCallback;
    public CallShowCallback callShowCallback;

    public static synchronized ShipCallbacks getInstance() {
        if (instance == null) {
            instance = new ShipCallbacks();
        }
        return instance;
    }
}
