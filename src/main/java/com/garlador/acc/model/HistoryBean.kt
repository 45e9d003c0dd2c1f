package com.garlador.acc.model

/**
 * Every field is a String defaulting to "", so an instance built without some field holds an empty
 * string there, never null. Readings such as voltage, current and temperatures stay as text with
 * no parsing or units here. Cell voltages are fixed at sixteen fields and temperatures at four, so
 * any further cell or probe has no field to hold it.
 */
data class HistoryBean(
    val EventType: String = "",   // 故障事件还是告警事件
    val EventYear: String = "",
    val EventMonth: String = "",
    val EventDay: String = "",
    val EventHour: String = "",
    val EventMinute: String = "",
    val EventSecond: String = "",
    val EventWarn1: String = "",// 告警1
    val EventWarn2: String = "",// 告警2
    val EventProtect1: String = "",// 保护
    val EventProtect2: String = "",// 保护
    val EventFault1: String = "",// 故障
    val EventVolt: String = "",// 总电压
    val EventCurrent: String = "",// 电流
    val EventSOC: String = "",// 剩余容量百分比
    val EventSOH: String = "",// 健康度
    val EventLeft: String = "",// 剩余容量
    val EventTotal: String = "",// 满电容量
    val EventLoop: String = "",// 循环次数
    val EventMaxV: String = "",// 最高单体电压
    val EventMinV: String = "",// 最低单体电压
    val EventMaxNum: String = "",// 最高单体电压编号
    val EventMinNum: String = "",// 最低单体电压编号
    val EventMaxT: String = "",// 最高温度
    val EventMinT: String = "",// 最低温度
    val EventMaxTNum: String = "",// 最高温度编号
    val EventMinTNum: String = "",// 最低温度编号
    val EventV1: String = "",// 单体1
    val EventV2: String = "",// 单体2
    val EventV3: String = "",// 单体3
    val EventV4: String = "",// 单体4
    val EventV5: String = "",// 单体5
    val EventV6: String = "",// 单体6
    val EventV7: String = "",// 单体7
    val EventV8: String = "",// 单体8
    val EventV9: String = "",// 单体9
    val EventV10: String = "",// 单体10
    val EventV11: String = "",// 单体11
    val EventV12: String = "",// 单体12
    val EventV13: String = "",// 单体13
    val EventV14: String = "",// 单体14
    val EventV15: String = "",// 单体15
    val EventV16: String = "",// 单体16
    val EventTemp1: String = "",// 温度1
    val EventTemp2: String = "",// 温度2
    val EventTemp3: String = "",// 温度3
    val EventTemp4: String = "",// 温度4
    val EventMOSTemp: String = "",// MOS温度
    val EventETemp: String = "",// 环境温度
    val ChargingMOS: String = "",// 充电MOS
    val DischargeMOS: String = "",// 放电MOS
    val HeatingState: String = "",// 加热状态
)
