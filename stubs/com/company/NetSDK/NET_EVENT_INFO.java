// Stand-in for the LAN device SDK (com.company.NetSDK, not public): the channel and time every event structure below carries.
package com.company.NetSDK;

public class NET_EVENT_INFO {
    public int nChannelID;
    public NET_TIME_EX UTC = new NET_TIME_EX();
}
