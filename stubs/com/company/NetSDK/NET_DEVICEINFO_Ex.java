// Stand-in for the LAN device SDK (com.company.NetSDK, not public): device info filled by a login.
package com.company.NetSDK;

public class NET_DEVICEINFO_Ex {
    public byte[] sSerialNumber = new byte[48];
    public int nChanNum;
}
