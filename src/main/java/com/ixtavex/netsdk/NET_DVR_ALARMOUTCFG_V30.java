/*
 * Holds an alarm output's settings: a 32-byte name, an output hold time and a 7-by-8 grid of
 * schedule entries, with every grid entry created in the constructor so none is null.
 */
package com.ixtavex.netsdk;

public class NET_DVR_ALARMOUTCFG_V30 extends NET_DVR_CONFIG{
    public byte sAlarmOutName[]; //报警输出名称
    //输出保持时间(-1为手动，1-7为25s-600s)
    public int dwAlarmOutDelay;
    public NET_DVR_SCHEDTIME struAlarmOutTime[][]; //输出布防时间

    public NET_DVR_ALARMOUTCFG_V30() {
        sAlarmOutName = new byte[32];
        struAlarmOutTime =  new NET_DVR_SCHEDTIME[7][8];
        for(int i=0; i<7;i++){
            for(int j=0;j<8;j++){
                struAlarmOutTime[i][j] = new NET_DVR_SCHEDTIME();
            }

        }
    }
}
