/* Stand-in for the MSA device-id (OAID) SDK: no advertising id is available; the listener hears
 * "not supported" at once. */
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    void shutDown();
}
