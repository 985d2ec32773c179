// Stand-in for the LAN device SDK (com.company.NetSDK, not public): device time with milliseconds (event times).
package com.company.NetSDK;

public class NET_TIME_EX extends NET_TIME {
    public long dwMillisecond;
}
