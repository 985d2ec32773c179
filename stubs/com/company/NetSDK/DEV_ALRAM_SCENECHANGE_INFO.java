// Stand-in for the LAN device SDK (com.company.NetSDK, not public): a scene change event.
package com.company.NetSDK;

public class DEV_ALRAM_SCENECHANGE_INFO {
    public int nChannelID;
    public NET_TIME_EX stuUTC = new NET_TIME_EX();
}
