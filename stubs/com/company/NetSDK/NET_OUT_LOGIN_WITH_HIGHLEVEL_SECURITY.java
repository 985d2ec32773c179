// Stand-in for the LAN device SDK (com.company.NetSDK, not public): login output.
package com.company.NetSDK;

public class NET_OUT_LOGIN_WITH_HIGHLEVEL_SECURITY {
    public NET_DEVICEINFO_Ex stuDeviceInfo = new NET_DEVICEINFO_Ex();
}
