// Stand-in for the stream SDK's cloud download request: a plain holder of the file, the time range
// (CAS format) and the cloud server to ask.
package com.ez.stream;

public class DownloadCloudParam {
    public int iFileType;
    public int iStreamType;
    public int iPlayType;
    public int iFrontType;
    public int iVideoType;
    public int iStorageVersion;
    public int iServerPort;
    public int iChannelNumber;
    public int iBusType;
    public int iPlaySpeed;
    public int iStreamTimeOut;
    public String szAuthorization;
    public String szFileID;
    public String szBeginTime;
    public String szEndTime;
    public String szServerIP;
    public String szCamera;
    public String szClientSession;
    public String szTicketToken;

    @Override
    public String toString() {
        return "DownloadCloudParam{szFileID=" + szFileID + ", szCamera=" + szCamera + ", szBeginTime=" + szBeginTime
                + ", szEndTime=" + szEndTime + ", server=" + szServerIP + ":" + iServerPort + ", iFileType=" + iFileType
                + ", iBusType=" + iBusType + ", iPlayType=" + iPlayType + "}";
    }
}
