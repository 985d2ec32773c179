// Stand-in for the LAN device SDK (com.company.NetSDK, not public): search by address input.
package com.company.NetSDK;

public class DEVICE_IP_SEARCH_INFO {
    public int nIpNum;
    public byte[][] szIP = new byte[256][64];
}
