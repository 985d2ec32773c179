// Stand-in for the LAN device SDK (com.company.NetSDK, not public): playback stream data callback.
package com.company.NetSDK;

public interface CB_fDataCallBack {
    int invoke(long lRealHandle, int dwDataType, byte[] pBuffer, int dwBufSize);
}
