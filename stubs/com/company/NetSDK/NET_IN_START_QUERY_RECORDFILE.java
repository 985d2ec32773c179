// Stand-in for the LAN device SDK (com.company.NetSDK, not public): input of a record query answered through a callback.
package com.company.NetSDK;

public class NET_IN_START_QUERY_RECORDFILE {
    public int nChannelId;
    public int nRecordFileType;
    public boolean bByTime;
    public NET_TIME stStartTime = new NET_TIME();
    public NET_TIME stEndTime = new NET_TIME();
    public int emCombination;
    public CB_fQueryRecordFileCallBackEx cbFuncEx;
}
