// Stand-in for the LAN device SDK (com.company.NetSDK, not public): network timing parameters.
package com.company.NetSDK;

public class NET_PARAM {
    public int nWaittime;
    public int nConnectTime;
    public int nSearchRecordTime;
}
