// Stand-in for the LAN device SDK (com.company.NetSDK, not public): intelligent event callback of RealLoadPictureEx.
package com.company.NetSDK;

public interface CB_fAnalyzerDataCallBack {
    void invoke(long lAnalyzerHandle, int dwAlarmType, Object pAlarmInfo, byte[] pBuffer, int dwBufSize, int nSequence, int reserved);
}
