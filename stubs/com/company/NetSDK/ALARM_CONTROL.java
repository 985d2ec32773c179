// Stand-in for the LAN device SDK (com.company.NetSDK, not public): state of one alarm output.
package com.company.NetSDK;

public class ALARM_CONTROL {
    public int index;
    public int state;
}
