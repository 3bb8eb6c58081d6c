/*
 * Keeps a static list of the networks a ConnectivityManager callback reports and, after each
 * event, recomputes whether any of them has usable internet and whether one is Wi-Fi. It also
 * opens URL connections, routing P2P requests through a bound network when one is set, and can
 * release the process-wide network binding. All state is static and shared. connectivityManager
 * must be assigned before the list holds any network, otherwise recomputation throws.
 */
package app.network2;

import kotlin.jvm.internal.Intrinsics;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import app.util4.Assertions;
import app.util4.Logger2;

import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class NetworkManager {
  /** The network used for {@link NetworkType#P2P} connections; {@code null} when none is bound. */
  private static Network boundNetwork;

  /** The {@code ConnectivityManager} currently used for handling network connections and states. */
  private static ConnectivityManager connectivityManager;

  /** Tells if this instance has been destroyed. */
  private static boolean destroyed;

  /** Indicates if some available network has validated, non-suspended internet access. */
  private static boolean internetAvailable;

  /** The name of the Wi-Fi interface. */
  private static String wifiInterfaceName = "wlan0";

  /** Indicates if such an internet network uses the Wi-Fi transport. */
  private static boolean wifiAvailable;

  /**
   * The single instance, since the constructor is private; it is passed to updateState.
   */
  public static final NetworkManager INSTANCE = new NetworkManager();

  /** The {@link Network} objects currently reported as available. */
  private static final List networks = new ArrayList();

  private static final List pendingCallbacks = new ArrayList();

  private static List listeners = new ArrayList();

  /** Network callback that will receive all network changes events. */
  private static final ConnectivityManager.NetworkCallback networkCallback = new ConnectivityManager.NetworkCallback() {
      @Override public void onAvailable(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        super.onAvailable(network);
        // The contains check keeps the list free of duplicates when the same network is reported
        // as available more than once.
        if (!NetworkManager.getNetworks().contains(network)) {
          NetworkManager.getNetworks().add(network);
        }
        for (Object remove : NetworkManager.getPendingCallbacks()) {
          throw null;
        }
        // Each callback ends by recomputing both flags from the whole list rather than from the
        // one network that changed.
        NetworkManager.updateState(NetworkManager.INSTANCE);
      }

      @Override public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        Intrinsics.checkNotNullParameter(network, "network");
        Intrinsics.checkNotNullParameter(networkCapabilities, "networkCapabilities");
        super.onCapabilitiesChanged(network, networkCapabilities);
        // The list stays the same here, but validation or suspension can change, so the flags are
        // recomputed.
        NetworkManager.updateState(NetworkManager.INSTANCE);
      }

      @Override public void onLost(Network network) {
        Intrinsics.checkNotNullParameter(network, "network");
        super.onLost(network);
        // Removing the lost network lets the next recomputation drop it from both flags.
        if (NetworkManager.getNetworks().contains(network)) {
          NetworkManager.getNetworks().remove(network);
        }
        if ((NetworkManager.getNetworks().isEmpty())) {
          for (Object remove : NetworkManager.getPendingCallbacks()) {
            throw null;
          }
        }
        NetworkManager.updateState(NetworkManager.INSTANCE);
      }

      @Override
      public void onUnavailable() {
        super.onUnavailable();
        // With the list cleared, the recomputation below sets both flags to false.
        NetworkManager.getNetworks().clear();
        for (Object pendingCallback : pendingCallbacks) {
          throw null;
        }
        NetworkManager.updateState(NetworkManager.INSTANCE);
      }
    };

  private NetworkManager() {
  }

  public static final void updateState(NetworkManager networkManager) {
    networkManager.recomputeAvailability();
  }

  public static final List getNetworks() {
    return networks;
  }

  public static final List getPendingCallbacks() {
    return pendingCallbacks;
  }

  /**
   * A network counts only if it has INTERNET, VALIDATED and NOT_SUSPENDED. The scan stops at the
   * first such network that uses Wi-Fi, since both flags are then final. For example, a validated
   * cellular network plus an unvalidated Wi-Fi one gives internet true and wifi false.
   */
  private final void recomputeAvailability() {
    AtomicBoolean internet = new AtomicBoolean(false);
    AtomicBoolean wifi = new AtomicBoolean(false);
    for (Network network : (List<Network>) networks) {
      ConnectivityManager manager = connectivityManager;
      if (manager == null) {
        // This throws, so the manager is never used while unset.
        Intrinsics.throwUninitializedPropertyAccessException("mConnectivityManager");
        manager = null;
      }
      NetworkCapabilities capabilities = manager.getNetworkCapabilities(network);
      if (capabilities == null || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
          || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
          || !capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_SUSPENDED)) {
        continue;
      }
      internet.set(true);
      if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
        wifi.set(true);
        break;
      }
    }
    // The fields are written only when at least one flag differs from its stored value.
    if (internetAvailable != internet.get() || wifiAvailable != wifi.get()) {
      internetAvailable = internet.get();
      wifiAvailable = wifi.get();
      for (Object listener : listeners) {
        throw null;
      }
    }
  }

  /**
   * @return a {@link URLConnection} to {@code url}; for {@link NetworkType#P2P} it is opened through the bound network when there is one,
   * otherwise through the default network.
   */
  public static final URLConnection openConnection(NetworkType type, URL url) {
    Intrinsics.checkNotNullParameter(type, "type");
    Intrinsics.checkNotNullParameter(url, "url");
    Logger2.traceWithArgs(type, url, String.valueOf(boundNetwork));
    // Once destroyed, nothing is opened and null is returned.
    if (destroyed) {
      Logger2.debug("This is destroyed");
      return null;
    }
    URLConnection rv = null;
    try {
      // Only P2P with a bound network goes through Network.openConnection. Internet requests, and
      // P2P without a binding, use url.openConnection on the default network.
      if (type == NetworkType.P2P) {
        Network network = boundNetwork;
        if (network != null) {
          rv = network.openConnection(url);
        }
      }
      if (rv == null) {
        return url.openConnection();
      }
      return rv;
    } catch (Exception e) {
      Assertions.warnThrowable(e);
      // rv is only set by a call that returned, so any exception is logged and null comes back.
      return rv;
    }
  }

  public static final boolean unbindNetwork() {
    if (destroyed) {
      Logger2.debug("This is destroyed");
      return false;
    }
    try {
      // Returns false when destroyed, when nothing is bound, or on any exception.
      if (boundNetwork == null) return false;

      // The field is cleared before the rebinding call, so later P2P connections fall back to the
      // default network even if that call fails.
      boundNetwork = null;
      for (Object listener : listeners) {
        throw null;
      }

      ConnectivityManager manager = connectivityManager;
      if (manager == null) {
        Intrinsics.throwUninitializedPropertyAccessException("mConnectivityManager");
        manager = null;
      }

      // Passing null to bindProcessToNetwork clears the process binding, and its boolean result is
      // returned.
      return manager.bindProcessToNetwork(null);
    } catch (Exception error) {
      Assertions.warnThrowable(error);
      return false;
    }
  }
}
