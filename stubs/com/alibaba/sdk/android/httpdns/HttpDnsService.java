/* Stand-in for the Alibaba HttpDns SDK: names are resolved by the system DNS, in the background,
 * and kept; a lookup answers from what is kept (null the first time). */
package com.alibaba.sdk.android.httpdns;

import java.net.InetAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpDnsService {

    private final Map<String, String> resolved = new ConcurrentHashMap<>();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "httpdns");
        thread.setDaemon(true);
        return thread;
    });

    public void setPreResolveHosts(List<String> hosts) {
        if (hosts == null) {
            return;
        }
        for (String host : hosts) {
            resolveLater(host);
        }
    }

    /**
     * The address last resolved for the host, or null while none is known yet; a lookup of an
     * unknown host starts resolving it.
     */
    public String getIpByHostAsync(String host) {
        if (host == null) {
            return null;
        }
        String ip = resolved.get(host);
        if (ip == null) {
            resolveLater(host);
        }
        return ip;
    }

    private void resolveLater(final String host) {
        if (host == null || host.isEmpty()) {
            return;
        }
        executor.execute(() -> {
            try {
                resolved.put(host, InetAddress.getByName(host).getHostAddress());
            } catch (Exception ignored) {
                // Unresolvable now; a later lookup tries again.
            }
        });
    }
}
