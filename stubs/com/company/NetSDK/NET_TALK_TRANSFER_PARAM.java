// Stand-in for the LAN device SDK (com.company.NetSDK, not public): talk transfer mode.
package com.company.NetSDK;

public class NET_TALK_TRANSFER_PARAM {
    public boolean bTransfer;
}
