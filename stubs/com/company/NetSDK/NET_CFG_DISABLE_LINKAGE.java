// Stand-in for the LAN device SDK (com.company.NetSDK, not public): alarm linkage (arming) switch.
package com.company.NetSDK;

public class NET_CFG_DISABLE_LINKAGE {
    public boolean bEnable;
}
