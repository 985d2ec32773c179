// Stand-in for the LAN device SDK (com.company.NetSDK, not public): output of a record query answered through a callback.
package com.company.NetSDK;

public class NET_OUT_START_QUERY_RECORDFILE {

}
