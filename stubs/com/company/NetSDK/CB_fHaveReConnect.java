// Stand-in for the LAN device SDK (com.company.NetSDK, not public): callback told when a dropped device is back.
package com.company.NetSDK;

public interface CB_fHaveReConnect {
    void invoke(long lLoginID, String pchDVRIP, int nDVRPort);
}
