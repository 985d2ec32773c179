// Stand-in for the LAN device SDK (com.company.NetSDK, not public): callback told when a logged-in device drops.
package com.company.NetSDK;

public interface CB_fDisConnect {
    void invoke(long lLoginID, String pchDVRIP, int nDVRPort);
}
