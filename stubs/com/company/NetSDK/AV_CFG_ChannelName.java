// Stand-in for the LAN device SDK (com.company.NetSDK, not public): channel title config.
package com.company.NetSDK;

public class AV_CFG_ChannelName {
    public byte[] szName = new byte[64];
}
