// Stand-in for the LAN device SDK (com.company.NetSDK, not public): talk audio callback.
package com.company.NetSDK;

public interface CB_pfAudioDataCallBack {
    void invoke(long lTalkHandle, byte[] pDataBuf, byte byAudioFlag);
}
