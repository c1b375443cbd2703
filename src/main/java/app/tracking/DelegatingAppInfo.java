/*
 * Wraps a config object created reflectively from a class name and forwards each IDeviceConfig
 * query to it. The exceptions are version code and name, which are cached at construction and
 * refilled when missing.
 */
package app.tracking;

import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import org.alex.analytics.IDeviceConfig;
import org.interlaken.common.utils.PackageUtils;

public final class DelegatingAppInfo implements IDeviceConfig {
  private final IDeviceConfig delegate;
  private int versionCode;
  private String versionName;

  public DelegatingAppInfo(String delegateClassName) throws ClassNotFoundException,
        IllegalAccessException, InstantiationException {
      // The class needs a public no-argument constructor; a class not implementing IDeviceConfig
      // fails at the cast with an unchecked ClassCastException.
      delegate = (IDeviceConfig) Class.forName(delegateClassName).newInstance();
      versionName = delegate.getVersionName();
      versionCode = delegate.getVersionCode();
  }

  @Override
  public final int getRealTimeStrategy() {
      return delegate.getRealTimeStrategy();
  }

  @Override
  public final List<String> getTabooList() {
      return delegate.getTabooList();
  }

  @Override
  public final String getOpenAccess() {
      return delegate.getOpenAccess();
  }

  @Override
  public final String getChannel() {
      return delegate.getChannel();
  }

  @Override
  public final int getVersionCode() {
      // A code of 0 or below is replaced by the package's own version code from the app context,
      // and kept once positive.
      if (versionCode <= 0) {
          versionCode = PackageUtils.getVersionCode(AnalyticsManager.getContext());
      }
      return versionCode;
  }

  @Override
  public final String getVersionName() {
      // An empty cached name is re-read from the delegate on each call; if it is still empty, an
      // error is logged and the empty or null value is returned.
      if (TextUtils.isEmpty(versionName)) {
          versionName = delegate.getVersionName();
      }
      if (TextUtils.isEmpty(versionName)) {
          Log.e("alex.acb", "versionName can not be NULL or empty");
      }
      return versionName;
  }

  @Override
  public final String getGaid() {
      return delegate.getGaid();
  }

  @Override
  public final boolean isInstalledRebooted() {
      return delegate.isInstalledRebooted();
  }

  @Override
  public final String getSecret() {
      return delegate.getSecret();
  }

  @Override
  public final String getLanguage() {
      return delegate.getLanguage();
  }

  @Override
  public final String getAppKey() {
      return delegate.getAppKey();
  }

  @Override
  public final String getClientId() {
      return delegate.getClientId();
  }

  @Override
  public final String getOldClientId() {
      return delegate.getOldClientId();
  }

  @Override
  public final String toString() {
      return "";
  }
}
