// Stand-in for the LAN device SDK (com.company.NetSDK, not public): record query output; the query leaves in pstuFileinfo the files found, at most the size given.
package com.company.NetSDK;

public class NET_OUT_QUERY_RECORD_FILE_EX {
    public NET_RECORDFILE_INFOEX[] pstuFileinfo;

    public NET_OUT_QUERY_RECORD_FILE_EX(int nMaxFileCount) {
        pstuFileinfo = new NET_RECORDFILE_INFOEX[nMaxFileCount];
        for (int i = 0; i < nMaxFileCount; i++) pstuFileinfo[i] = new NET_RECORDFILE_INFOEX();
    }
}
