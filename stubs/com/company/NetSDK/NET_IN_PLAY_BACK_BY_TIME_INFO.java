// Stand-in for the LAN device SDK (com.company.NetSDK, not public): playback-by-time input.
package com.company.NetSDK;

public class NET_IN_PLAY_BACK_BY_TIME_INFO {
    public NET_TIME stStartTime = new NET_TIME();
    public NET_TIME stStopTime = new NET_TIME();
    public CB_fDataCallBack fDownLoadDataCallBack;

    public NET_IN_PLAY_BACK_BY_TIME_INFO(int nBufferSize) {
    }
}
