// Stand-in for the LAN device SDK (com.company.NetSDK, not public): alarm message callback (SetDVRMessCallBack, fed after StartListenEx).
package com.company.NetSDK;

public interface CB_fMessageCallBack {
    boolean invoke(int lCommand, long lLoginID, Object obj, String pchDVRIP, int nDVRPort);
}
