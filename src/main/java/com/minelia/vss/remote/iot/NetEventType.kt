package com.minelia.vss.remote.iot

/**
 * LAN alarms the app listens for: netEventCode is the command the NetSDK callbacks carry,
 * feiyanEventCode the cloud event type the alarm is stored and shown under (EventType.eventType).
 */
enum class NetEventType(val netEventCode: Int, val feiyanEventCode: Int) {
    ALARM_INPUT(0x2101, 3),
    MOTION(0x2102, 1),
    SHELTER(0x2104, 4),
    EVENT_FACE(0x2190, 5),
    CROSSLINE(2, 6),
    CROSSREGION(3, 7),
    LEFT(5, 8),
    WANDER(7, 9),
    MOVE(9, 10),
    RIOTER(11, 11),
    FIRE(12, 12),
    FACE_DETECT(26, 5),
    TRAFFIC_PARKING(264, 13),
    FACE_RECOGNITION(279, 5),
    ALARM_INFO(284, 3),
    ALARM_INFO_EX(285, 3),
    IVS_LEAVE(297, 14),
    VIDEO_BLIND(339, 4),
    SCENE_CHANGE(365, 15),
    SMART_MOTION_HUMAN(633, 2),
    TEMPERATURE(8501, 16),
    CROSSLINE_ALARM(8584, 6),
    CROSSREGION_ALARM(8585, 7),
    LEFT_ALARM(8586, 8),
    MOTION_DETECT(8591, 1)
}
