// Stand-in for the LAN device SDK (com.company.NetSDK, not public): recording days of a month, one flag per day (index 0 is day 1).
package com.company.NetSDK;

public class NET_RECORD_STATUS {
    public byte[] flag = new byte[32];
}
