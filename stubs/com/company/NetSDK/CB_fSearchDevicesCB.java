// Stand-in for the LAN device SDK (com.company.NetSDK, not public): one call per device found by a LAN search.
package com.company.NetSDK;

public interface CB_fSearchDevicesCB {
    void invoke(DEVICE_NET_INFO_EX info);
}
