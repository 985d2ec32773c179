// Stand-in for the LAN device SDK (com.company.NetSDK, not public): one device found by a LAN search.
package com.company.NetSDK;

public class DEVICE_NET_INFO_EX implements java.io.Serializable {
    public byte[] szIP = new byte[64];
    public int nPort;
    public byte[] szUserName = new byte[64];
    public byte[] szSerialNo = new byte[48];
    public byte[] szNewDetailType = new byte[64];
}
