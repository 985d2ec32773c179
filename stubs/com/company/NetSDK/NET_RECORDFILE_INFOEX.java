// Stand-in for the LAN device SDK (com.company.NetSDK, not public): one recording file.
package com.company.NetSDK;

public class NET_RECORDFILE_INFOEX {
    public NET_RECORDFILE_INFO stuRecordFileInfo = new NET_RECORDFILE_INFO();

    public static class NET_RECORDFILE_INFO {
        public NET_TIME starttime = new NET_TIME();
        public NET_TIME endtime = new NET_TIME();
        /** The file name, as long as the name (no padding). */
        public byte[] filename = new byte[0];
        public int nRecordFileType;
    }
}
