// Stand-in for the LAN device SDK (com.company.NetSDK, not public): playback-by-time output.
package com.company.NetSDK;

public class NET_OUT_PLAY_BACK_BY_TIME_INFO {

}
