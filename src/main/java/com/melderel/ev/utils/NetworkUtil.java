package com.melderel.ev.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.melderel.ev.App;
import com.melderel.ev.RuntimeData;
import com.melderel.ev.login.LoginSetting;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;

public class NetworkUtil {

    private static Logger log = Logger.getLogger(NetworkUtil.class);

    private static final int PROBE_INTERVAL_SECONDS = 30;
    private static final int PROBE_TIMEOUT_MS = 3000;
    /**
     * Used when the server address has no port.
     */
    private static final int DEFAULT_SERVER_PORT = 443;

    /**
     * Result of the last probe of the sign-in server. It starts true, so the first checks after
     * start-up do not wait for a probe.
     */
    private static volatile boolean ucmReachable = true;
    /**
     * Set by startProbe and cleared by shutdown, both under the class lock.
     */
    private static ScheduledExecutorService prober = null;

    public static boolean isNetConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * True when the active connection is a cellular one (of any generation).
     */
    public static boolean is3GConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /**
     * Cheap enough for the main thread: the network state plus the cached result of a background
     * probe (a TCP connect to the sign-in server every 30 seconds). The first call starts the
     * probe. False when no sign-in server is set.
     */
    public static boolean isUcmReachable() {
        // Checked before startProbe, so no probe starts while offline or with no server set.
        if (!isNetConnected(App.getInstance().getContext()) || serverAddress() == null) {
            return false;
        }
        startProbe();
        // Up to about 30 s old, or the initial true before the first probe completes.
        return ucmReachable;
    }

    /**
     * "host" or "host:port" of the sign-in server, or null when none is set.
     */
    private static String serverAddress() {
        if (TextUtils.isEmpty(LoginSetting.getInstance().getLoginServer())) {
            return null;
        }
        String address = LoginSetting.getInstance().getServerFullURL();
        return TextUtils.isEmpty(address) ? null : address;
    }

    private static synchronized void startProbe() {
        if (prober != null) {
            return;
        }
        prober = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "ucm-reachability");
                // A daemon thread, so the prober does not keep the process's JVM alive.
                thread.setDaemon(true);
                return thread;
            }
        });
        // Fixed delay: each probe starts 30 s after the previous one ended, so probes never
        // overlap.
        prober.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                probe();
            }
        }, 0, PROBE_INTERVAL_SECONDS, TimeUnit.SECONDS);
    }

    private static void probe() {
        boolean reachable = false;
        String address = serverAddress();
        if (address != null) {
            String host = address;
            int port = DEFAULT_SERVER_PORT;
            // Example: "host:8443" gives host and port 8443; "host" keeps port 443.
            int colon = address.lastIndexOf(':');
            if (colon > 0) {
                host = address.substring(0, colon);
                try {
                    port = Integer.parseInt(address.substring(colon + 1).trim());
                } catch (NumberFormatException e) {
                    log.warn("probe: bad port in " + address);
                }
            }
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, port), PROBE_TIMEOUT_MS);
                // Reached only if connect succeeds within 3 s. try-with-resources then closes the
                // socket.
                reachable = true;
            } catch (Exception e) {
                log.info("probe: " + host + ":" + port + " not reachable: " + e.getMessage());
            }
        }
        // Logs only on a change, so a steady state does not add a line every 30 s.
        if (reachable != ucmReachable) {
            log.info("ucm reachable: " + reachable);
        }
        ucmReachable = reachable;
    }

    /**
     * Sends the default call rate to the engine: the cellular rate on a cellular connection when
     * one is stored, else the Wi-Fi rate.
     */
    public static void setSdkCallRate(Context context) {
        // The setting holds one or two rates separated by spaces. Example: "2048 1024" gives 1024
        // on cellular and 2048 otherwise; "2048" gives 2048 on both.
        String rates = RuntimeData.getDefaultCallRate().trim();
        // An empty setting leaves the engine's bandwidth unchanged.
        if (rates.isEmpty()) {
            return;
        }
        // " +" allows several spaces between the rates.
        String[] parts = rates.split(" +");
        String rate = (is3GConnected(context) && parts.length > 1) ? parts[1] : parts[0];
        int bandwidth;
        try {
            bandwidth = Integer.parseInt(rate);
        } catch (NumberFormatException e) {
            log.warn("setSdkCallRate: bad rate " + rates);
            return;
        }
        log.info("setSdkCallRate: " + bandwidth);
        App.getInstance().getAppService().setBandwidth(bandwidth);
    }

    /**
     * Stops the server probe (at logout). The next isUcmReachable starts it again.
     */
    public static synchronized void shutdown() {
        if (prober != null) {
            // shutdownNow interrupts a probe in progress.
            prober.shutdownNow();
            prober = null;
        }
        // Back to the initial true, so the next start behaves like the first.
        ucmReachable = true;
    }
}
