package com.cydalin.param.model

/**
 * 云业务类型
 */
enum class CloudBusinessType(internal val type: Int, internal val code: Int) {
    /**
     * 云存储
     */
    Storage(0, 0),

    /**
     * 云管家
     */
    Disk(3,120001),

    /**
     * 云回收站
     */
    RecycleBin(4,120003),

    /**
     * 云云间
     */
    Memories(5,120002),

    /**
     * 日光回顾
     */
    DayReview(6, 0)

}
