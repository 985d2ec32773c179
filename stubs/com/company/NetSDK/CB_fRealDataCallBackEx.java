// Stand-in for the LAN device SDK (com.company.NetSDK, not public): live stream data callback.
package com.company.NetSDK;

public interface CB_fRealDataCallBackEx {
    void invoke(long lRealHandle, int dwDataType, byte[] pBuffer, int dwBufSize, int param);
}
