// Stand-in for the stream SDK's client callback: messages (1 = error, with its code), statistics
// and data (1 = first chunk, 2 = next chunk, 100 = end of data).
package com.ez.stream;

public interface EZStreamCallback {
    void onMessageCallBack(int msg, int result);

    void onStatisticsCallBack(int statisticsType, String statistics);

    void onDataCallBack(int dataType, byte[] data, int len);
}
