// Stand-in for the LAN device SDK (com.company.NetSDK, not public): an alarm event structure.
package com.company.NetSDK;

public class DEV_EVENT_IVS_LEAVE_INFO extends NET_EVENT_INFO {
}
