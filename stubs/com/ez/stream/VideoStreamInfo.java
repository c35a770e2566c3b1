// Stand-in for the stream SDK's playback segment: one file or time range, times in CAS format
// (yyyyMMdd'T'HHmmss'Z').
package com.ez.stream;

public class VideoStreamInfo {
    public String seqId;
    public String beginTime = "";
    public String endTime = "";

    @Override
    public String toString() {
        return "VideoStreamInfo{seqId=" + seqId + ", beginTime=" + beginTime + ", endTime=" + endTime + "}";
    }
}
