/* Stand-in for the MSA device-id (OAID) SDK: no advertising id is available; the listener hears
 * "not supported" at once. */
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener {
    void OnSupport(boolean supported, IdSupplier supplier);
}
