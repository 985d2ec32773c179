// Stand-in for the LAN device SDK (com.company.NetSDK, not public): one call per file found by StartQueryRecordFile.
package com.company.NetSDK;

public interface CB_fQueryRecordFileCallBackEx {
    void invoke(long lLoginID, NET_RECORDFILE_INFOEX info, int nIndex, int nTotal, int path);
}
