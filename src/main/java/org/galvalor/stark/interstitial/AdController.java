package org.galvalor.stark.interstitial;

/**
 * A loaded interstitial of one network; the network's controller shows it and reports through
 * adListener.
 */
public abstract class AdController {

    public boolean ready;
    public boolean destroyed;
    public final AdPlatform platform;
    public ControllerListener adListener;
    public CloseListener closeListener;

    protected AdController(AdPlatform platform) {
        this.platform = platform;
    }

    public final boolean isLoaded() {
        return ready;
    }

    public final boolean isAvailable() {
        return ready && !destroyed;
    }

    public abstract void show();

    public interface ControllerListener {
        void onAdShown();

        void onAdClosed();

        void onAdClicked();
    }

    /**
     * Told when the interstitial's own close button is used.
     */
    public interface CloseListener {
    }
}
