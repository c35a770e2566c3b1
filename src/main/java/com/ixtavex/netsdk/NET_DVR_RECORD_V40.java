/*
 * Holds recording settings: a record flag and times, one all-day entry for each of 7 rows, a
 * 7-by-8 schedule grid, a duration in minutes, audio, stream, lock and backup options, and a
 * 128-byte block of zero bytes.
 */
package com.ixtavex.netsdk;

public class NET_DVR_RECORD_V40 extends NET_DVR_CONFIG {
    public int dwRecord;
    public int dwRecordTime;
    public int dwPreRecordTime;

    public NET_DVR_RECORDDAY_V40 struRecAllDay[];
    public NET_DVR_RECORDSCHED_V40 struRecordSched[][];

    public int dwRecorderDuration;               //(分钟为单位)
    public byte byRedundancyRec;
    public byte byAudioRec;               //是否需要录制前端音频 0-否 1-是（需要前端能带音频功能）
    public byte byStreamType;
    public byte byPassbackRecord;
    public byte byRecordManage;                                  //录像随机读写存储文件，0-关闭，1-打开
    public byte byExtraSaveAudio;                                //额外录像也包含音频，N-不包含，Y-包含(当byAudioRec为0时)
    public int wLockDuration;                                   //录像锁定时间天数,0-不锁定
    public byte byRecordBackup;                                  //是否备份期间数据，N-不备份，Y-备份
    public byte bySVCLevel;                                       //SVC录像级别，0-不录像，1-基本帧，2-扩展1帧，3-扩展2帧（若无则和2一致）
    public byte[] byRes = new byte[128];

    public NET_DVR_RECORD_V40() {
        struRecAllDay                    = new NET_DVR_RECORDDAY_V40[7];
        struRecordSched              = new NET_DVR_RECORDSCHED_V40[7][8];
        // One loop fills both arrays, so row i of struRecAllDay and row i of struRecordSched share
        // the same first index; the 7 and 8 here must match the sizes allocated just above.
        for(int i = 0; i < 7; i++)
        {
            struRecAllDay[i]                = new NET_DVR_RECORDDAY_V40();
            for(int j = 0; j < 8; j++)
            {
                struRecordSched[i][j]      = new NET_DVR_RECORDSCHED_V40();
            }
        }

    }
}
