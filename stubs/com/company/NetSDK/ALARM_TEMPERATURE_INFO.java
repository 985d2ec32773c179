// Stand-in for the LAN device SDK (com.company.NetSDK, not public): a temperature alarm.
package com.company.NetSDK;

public class ALARM_TEMPERATURE_INFO {
    public int nChannelID;
    public NET_TIME stTime = new NET_TIME();
}
