/* Stand-in for the device-id (MSA) service's answer listener (see MdidSdkHelper). */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
