package com.garlador.acc.model

/**
 * Every field is a String defaulting to "", so an instance built without some field holds an empty
 * string there, never null. Readings such as voltage, current and temperatures stay as text with
 * no parsing or units here. Cell voltages are fixed at sixteen fields and temperatures at four, so
 * any further cell or probe has no field to hold it.
 */
data class HistoryBean(
    val eventType: String = "",   // 故障事件还是告警事件
    val eventYear: String = "",
    val eventMonth: String = "",
    val eventDay: String = "",
    val eventHour: String = "",
    val eventMinute: String = "",
    val eventSecond: String = "",
    val eventWarn1: String = "",// 告警1
    val eventWarn2: String = "",// 告警2
    val eventProtect1: String = "",// 保护
    val eventProtect2: String = "",// 保护
    val eventFault1: String = "",// 故障
    val eventVolt: String = "",// 总电压
    val eventCurrent: String = "",// 电流
    val eventSOC: String = "",// 剩余容量百分比
    val eventSOH: String = "",// 健康度
    val eventLeft: String = "",// 剩余容量
    val eventTotal: String = "",// 满电容量
    val eventLoop: String = "",// 循环次数
    val eventMaxV: String = "",// 最高单体电压
    val eventMinV: String = "",// 最低单体电压
    val eventMaxNum: String = "",// 最高单体电压编号
    val eventMinNum: String = "",// 最低单体电压编号
    val eventMaxT: String = "",// 最高温度
    val eventMinT: String = "",// 最低温度
    val eventMaxTNum: String = "",// 最高温度编号
    val eventMinTNum: String = "",// 最低温度编号
    val eventV1: String = "",// 单体1
    val eventV2: String = "",// 单体2
    val eventV3: String = "",// 单体3
    val eventV4: String = "",// 单体4
    val eventV5: String = "",// 单体5
    val eventV6: String = "",// 单体6
    val eventV7: String = "",// 单体7
    val eventV8: String = "",// 单体8
    val eventV9: String = "",// 单体9
    val eventV10: String = "",// 单体10
    val eventV11: String = "",// 单体11
    val eventV12: String = "",// 单体12
    val eventV13: String = "",// 单体13
    val eventV14: String = "",// 单体14
    val eventV15: String = "",// 单体15
    val eventV16: String = "",// 单体16
    val eventTemp1: String = "",// 温度1
    val eventTemp2: String = "",// 温度2
    val eventTemp3: String = "",// 温度3
    val eventTemp4: String = "",// 温度4
    val eventMOSTemp: String = "",// MOS温度
    val eventETemp: String = "",// 环境温度
    val chargingMOS: String = "",// 充电MOS
    val dischargeMOS: String = "",// 放电MOS
    val heatingState: String = "",// 加热状态
)
