// Stand-in for the LAN device SDK (com.company.NetSDK, not public): output of a snapshot saved to a file.
package com.company.NetSDK;

public class NET_OUT_SNAP_PIC_TO_FILE_PARAM {
    public NET_OUT_SNAP_PIC_TO_FILE_PARAM(int nBufferLen) {
    }
}
