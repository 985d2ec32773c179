// Stand-in for the LAN device SDK (com.company.NetSDK, not public): input of a snapshot saved to a file.
package com.company.NetSDK;

public class NET_IN_SNAP_PIC_TO_FILE_PARAM {
    public SNAP_PARAMS stuParam = new SNAP_PARAMS();
    public byte[] szFilePath = new byte[260];

    public static class SNAP_PARAMS {
        public int Channel;
        public int ImageSize;
        public int mode;
        public int Quality;
        public int InterSnap;
        public int CmdSerial;
    }
}
