/*
 * Holds a plan's settings: mode, validity and number bytes, a 32-byte name, a time value, 7
 * cycle-time entries and 32 plan entries.
 */
package com.ixtavex.netsdk;

public class NET_DVR_PLAN_CFG extends NET_DVR_CONFIG{
    public byte byWorkMode;
    public byte byValid;
    public byte byPlanNo;
    public byte byWallNo;
    public byte byPlanName[] = new byte[32];
    public NET_DVR_TIME_EX struTime          = new NET_DVR_TIME_EX();
    /**
     * This and strPlanEntry start as null here and are replaced in the constructor, so after
     * construction both arrays are fully populated.
     */
    public NET_DVR_CYCLE_TIME struTimeCycle[] = null;

    public int dwWorkCount;

    public NET_DVR_PLAN_INFO strPlanEntry[] =null;
    public int dwPlanNo;

    /**
     * Fills the 7 cycle-time slots and 32 plan entries with new objects so callers can set fields
     * on any index directly.
     */
    public NET_DVR_PLAN_CFG() {
        struTimeCycle=new NET_DVR_CYCLE_TIME[7];
        for(int i = 0; i < struTimeCycle.length; i++)
        {
            struTimeCycle[i] = new NET_DVR_CYCLE_TIME();
        }
        strPlanEntry = new NET_DVR_PLAN_INFO[32];
        for(int i = 0; i < strPlanEntry.length; i++)
        {
            strPlanEntry[i] = new NET_DVR_PLAN_INFO();
        }
    }
}
