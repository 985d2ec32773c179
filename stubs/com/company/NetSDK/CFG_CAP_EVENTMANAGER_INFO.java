// Stand-in for the LAN device SDK (com.company.NetSDK, not public): event manager capabilities.
package com.company.NetSDK;

public class CFG_CAP_EVENTMANAGER_INFO {
    public boolean nSupportDisableLinkage;
}
