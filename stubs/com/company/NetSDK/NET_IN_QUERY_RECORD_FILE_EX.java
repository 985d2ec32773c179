// Stand-in for the LAN device SDK (com.company.NetSDK, not public): record query input.
package com.company.NetSDK;

public class NET_IN_QUERY_RECORD_FILE_EX {
    public int nChannelId;
    public int emRecordFileType;
    public NET_TIME stuStartTime = new NET_TIME();
    public NET_TIME stuEndTime = new NET_TIME();
}
