/*
 * Holds the app's shared top-level constants and a few mutable globals, all in one package-level
 * scope so any class can read them without an instance. Most entries are string keys for click and
 * screen events; their values, not their names, are what gets compared. The rest are fragment
 * tags, intent-style action strings, notification channel settings, stream library switches,
 * origin and device-type markers, and argument keys. Two private SortedList slots are reached only
 * through get/set function pairs. These slots, `pushLoginInvalid` and `pushMessage` hold one
 * reference for the whole process, so whichever caller writes last decides what every reader sees.
 */
package com.minelia.vss.main

import androidx.recyclerview.widget.SortedList
import com.minelia.vss.bean.Event
import com.minelia.vss.bean.Event2

//DB名称
const val DB = "zenuo"

/**
 * Same string as DB, so changing DB changes this value too.
 */
const val SP = DB
/**
 * Four tag strings that all differ, so a lookup by one tag cannot match a fragment added under
 * another; any new tag must also be unique.
 */
const val FragmentTag1 = "fragmentTag1"
const val FragmentTag2 = "fragmentTag2"
const val FragmentTag3 = "fragmentTag3"
const val FragmentTag4 = "fragmentTag4"
/**
 * An Int rather than a string, unlike its neighbours, so code that checks it compares the number
 * itself and gets no type check against the string keys.
 */
const val EMPTY_PLAY_QUEUE = 3

/**
 * Each key's value is its name without the leading `k`. This FragmentPlayback group and the
 * Playback group further down differ only by the `Fragment` prefix, so
 * `kFragmentPlaybackSelectTimeRightButtonClick` and `kPlaybackSelectTimeRightButtonClick` are
 * separate keys that a listener must handle separately.
 */
const val kFragmentPlaybackSelectTimeRightButtonClick = "FragmentPlaybackSelectTimeRightButtonClick"
const val kFragmentPlaybackSelectTimeMiddleButtonClick = "FragmentPlaybackSelectTimeMiddleButtonClick"
const val kFragmentPlaybackSelectTimeLeftButtonClick = "FragmentPlaybackSelectTimeLeftButtonClick"
/**
 * The fullscreen keys in this group embed `Fullscreen` with a lower-case `s`, while the later
 * Playback group uses `FullScreen`; the values are compared as exact strings, so that casing is
 * part of the key.
 */
const val kFragmentPlaybackFullScreenToSmallButtonClick = "FragmentPlaybackFullScreenToSmallButtonClick"
const val kFragmentPlaybackFullscreenPlayButtonClick = "FragmentPlaybackFullscreenPlayButtonClick"
const val kFragmentPlaybackFullscreenRecordVideoButtonClick = "FragmentPlaybackFullscreenRecordVideoButtonClick"
/**
 * The value is spelled `Screenshort`; any code matching it must use this exact spelling, and
 * renaming the constant's value would change the key that is emitted.
 */
const val kFragmentPlaybackFullscreenScreenshortButtonClick = "FragmentPlaybackFullscreenScreenshortButtonClick"
const val kFragmentPlaybackFullscreenVoiceButtonClick = "FragmentPlaybackFullscreenVoiceButtonClick"
/**
 * This speed key and the one on the next speed line differ only by `Fullscreen` in the value, so
 * the two layouts of the same button emit distinct events.
 */
const val kFragmentPlaybackFullscreenChangeSpeedButtonClick = "FragmentPlaybackFullscreenChangeSpeedButtonClick"
const val kFragmentPlaybackFullscreenSelectVideoButtonClick = "FragmentPlaybackFullscreenSelectVideoButtonClick"
const val kFragmentPlaybackSelectVideoClick = "FragmentPlaybackSelectVideoClick"
const val kFragmentPlaybackChangeSpeedButtonClick = "FragmentPlaybackChangeSpeedButtonClick"
const val kFragmentPlaybackPlayButtonClick = "FragmentPlaybackPlayButtonClick"
const val kFragmentPlaybackRecordVideoButtonClick = "FragmentPlaybackRecordVideoButtonClick"
const val kFragmentPlaybackScreenshortButtonClick = "FragmentPlaybackScreenshortButtonClick"
const val kFragmentPlaybackVoiceButtonClick = "FragmentPlaybackVoiceButtonClick"
/**
 * Last of the FragmentPlayback group; as with the others, its value equals the name minus `k`,
 * which keeps every key in the group unique.
 */
const val kFragmentPlaybackToFullScreenButtonClick = "FragmentPlaybackToFullScreenButtonClick"

/** 报警事件列表*/
private var eventAlarmList: SortedList<Event.EventItem>? = null
/**
 * Returns the stored reference as is: null until `setEventAlarmList` has run, and afterwards the
 * same SortedList object that was passed in, not a copy.
 */
fun getEventAlarmList() = eventAlarmList
/**
 * Replaces the shared alarm list. Passing null clears it, so later calls to `getEventAlarmList`
 * return null. Because only the reference is kept, changes a caller makes to the list it passed in
 * are seen by every reader.
 */
fun setEventAlarmList(list: SortedList<Event.EventItem>?) { eventAlarmList = list }
/** 设备事件列表*/
private var eventDeviceList: SortedList<Event2.EventItem>? = null
/**
 * Works like `getEventAlarmList` but for the separate `Event2.EventItem` list; null until
 * `setEventDeviceList` is called.
 */
fun getEventDeviceList() = eventDeviceList
/**
 * Stores the given reference, or null, in the device slot only; it never touches the alarm list,
 * so the two slots can be set and cleared independently.
 */
fun setEventDeviceList(list: SortedList<Event2.EventItem>?) { eventDeviceList = list }
/** 事件中心 报警消息按钮点击*/
const val kEventCenterAlarmMessageButtonClick = "EventCenterAlarmMessageButtonClick"
/** 事件中心 报警消息按时间检索按钮点击*/
const val kEventCenterAlarmMessageSelectTimeSearchButtonClick = "EventCenterAlarmMessageSelectTimeSearchButtonClick"
/** 事件中心 报警消息全部按钮点击*/
const val kEventCenterAlarmMessageAllButtonClick = "EventCenterAlarmMessageAllButtonClick"
/** 事件中心 报警消息未读按钮点击*/
const val kEventCenterAlarmMessageUnreadButtonClick = "EventCenterAlarmMessageUnreadButtonClick"
/** 事件中心 报警消息已读按钮点击*/
const val kEventCenterAlarmMessageReadButtonClick = "EventCenterAlarmMessageReadButtonClick"
/** 事件中心 报警消息cell点击*/
const val kEventCenterAlarmMessageCellClick = "EventCenterAlarmMessageCellClick"
/** 事件中心 导航栏设置按钮点击*/
const val kEventCenterNaviSetButtonClick = "EventCenterNaviSetButtonClick"
/** 事件中心 报警消息高级搜索按钮点击*/
const val kEventCenterAlarmMessageAdvancedSearchButtonClick = "EventCenterAlarmMessageAdvancedSearchButtonClick"
/** 事件中心 报警消息删除按钮点击*/
const val kEventCenterAlarmMessageDeleteButtonClick = "EventCenterAlarmMessageDeleteButtonClick"
/** 事件中心 报警消息删除当前页按钮点击*/
const val kEventCenterAlarmMessageDeleteCurrentPageButtonClick = "EventCenterAlarmMessageDeleteCurrentPageButtonClick"
/** 事件中心 报警消息多删按钮点击*/
const val kEventCenterAlarmMessageMutilDeleteButtonClick = "EventCenterAlarmMessageMutilDeleteButtonClick"
/** 事件中心 报警消息多删取消按钮点击*/
const val kEventCenterAlarmMessageCancalMutilDeleteButtonClick = "EventCenterAlarmMessageCancalMutilDeleteButtonClick"
/** 事件中心 设备消息按钮点击*/
const val kEventCenterDeviceMessageButtonClick = "EventCenterDeviceMessageButtonClick"
/** 事件中心 设备消息按时间检索按钮点击*/
const val kEventCenterDeviceMessageSelectTimeSearchButtonClick = "EventCenterDeviceMessageSelectTimeSearchButtonClick"
/** 事件中心 设备消息全部按钮点击*/
const val kEventCenterDeviceMessageAllButtonClick = "EventCenterDeviceMessageAllButtonClick"
/** 事件中心 设备消息未读按钮点击*/
const val kEventCenterDeviceMessageUnreadButtonClick = "EventCenterDeviceMessageUnreadButtonClick"
/** 事件中心 设备消息已读按钮点击*/
const val kEventCenterDeviceMessageReadButtonClick = "EventCenterDeviceMessageReadButtonClick"
/** 事件中心 设备消息cell点击*/
const val kEventCenterDeviceMessageCellClick = "EventCenterDeviceMessageCellClick"
/** 事件中心 报警事件详情删除按钮点击*/
const val kEventCenterEventDetailDeleteClick = "EventCenterEventDetailDeleteClick"
/** 事件中心 报警事件详情上一事件按钮点击*/
const val kEventCenterEventDetailUpperEventClick = "EventCenterEventDetailUpperEventClick"
/** 事件中心 报警事件详情下一事件按钮点击*/
const val kEventCenterEventDetailUpperNextClick = "EventCenterEventDetailUpperNextClick"
/** 事件中心 报警事件详情通道回放按钮点击*/
const val kEventCenterEventDetailChannelPlaybackClick = "EventCenterEventDetailChannelPlaybackClick"
/** 事件中心 报警事件详情通道播放按钮点击*/
const val kEventCenterEventDetailChannelPlayClick = "EventCenterEventDetailChannelPlayClick"
/** 首页 提交设备按钮点击*/
const val kHomeAddDeviceButtonClick = "HomeAddDeviceButtonClick"
/** 首页 提交设备ip添加点击*/
const val kHomeAddDeviceByIP = "HomeAddDeviceByIP"
/** 首页 提交设备浏览广域网扫码添加点击*/
const val kHomeAddDeviceByScanQR = "HomeAddDeviceByScanQR"
/** 首页 提交设备局域网搜索添加点击*/
const val kHomeAddDeviceByLocalSearch = "HomeAddDeviceByLocalSearch"
/** 首页 顶部导航栏搜索点击*/
const val kHomeNaviDeviceSerch = "HomeNaviDeviceSerch"
/** 首页 设备列表cell选中点击*/
const val kHomeDeviceListCellClick = "HomeDeviceListCellClick"
/** 首页 设备列表cell右上角详情按钮点击*/
const val kHomeDeviceListRightTopDetailButtonClick = "HomeDeviceListRightTopDetailButtonClick"
/** 首页 设备列表cell右上角播放按钮点击*/
const val kHomeDeviceListRightTopPlayButtonClick = "HomeDeviceListRightTopPlayButtonClick"
/** 首页 设备列表cell更多按钮展开事件*/
const val kHomeDeviceListMoreButtonExpandEvent = "HomeDeviceListMoreButtonExpandEvent"
/** 首页 设备列表cell更多按钮收回事件*/
const val kHomeDeviceListMoreButtonRetractEvent = "HomeDeviceListMoreButtonRetractEvent"
/** 首页 播放按钮点击*/
const val kHomePlayButtonClick = "HomePlayButtonClick"
/** 首页 回放按钮点击*/
const val kHomePlaybackButtonClick = "HomePlaybackButtonClick"
/** 播放页选择设备面板窗口添加设备点击*/
const val kPlaySelectDeviceByWindowAddButtonClick = "PlaySelectDeviceByWindowAddButtonClick"
/** 播放页选择设备面板导航栏选择设备点击*/
const val kPlaySelectDeviceByNaviSelectButtonClick = "PlaySelectDeviceByNaviSelectButtonClick"
/** 播放页选择设备面板设备查询的设备全部点击*/
const val kSelectDeviceViewAllButtonClick = "SelectDeviceViewAllButtonClick"
/** 播放页选择设备面板设备查询的收藏点击*/
const val kSelectDeviceViewCollectButtonClick = "SelectDeviceViewCollectButtonClick"
/** 播放页选择设备面板设备查询的历史点击*/
const val kSelectDeviceViewHistoryButtonClick = "SelectDeviceViewHistoryButtonClick"
/** 全屏播放页选择设备面板窗口添加设备点击*/
const val kPlayFullScreenSelectDeviceByWindowAddButtonClick = "PlayFullScreenSelectDeviceByWindowAddButtonClick"
/** 全屏播放页选择设备面板导航栏选择设备点击*/
const val kPlayFullScreenSelectDeviceByNaviSelectButtonClick = "PlayFullScreenSelectDeviceByNaviSelectButtonClick"
/** 播放页窗口分屏按钮点击*/
const val kPlaySelectWindowCountButtonClick = "PlaySelectWindowCountButtonClick"
/** 播放页设备播放按钮点击*/
const val kPlayPlayButtonClick = "PlayPlayButtonClick"
/** 播放页设备回放按钮点击*/
const val kPlayToPlaybackButtonClick = "PlayToPlaybackButtonClick"
/** 播放页设备截图按钮点击*/
const val kPlayScreenshortButtonClick = "PlayScreenshortButtonClick"
/** 播放页设备录像按钮点击*/
const val kPlayRecordVideoButtonClick = "PlayRecordVideoButtonClick"
/** 播放页设备对讲按钮点击*/
const val kPlayTalkButtonClick = "PlayTalkButtonClick"
/** 播放页设备清晰度切换按钮点击*/
const val kPlayDefinitionButtonClick = "PlayDefinitionButtonClick"
/** 播放页设备全屏按钮点击*/
const val kPlayToFullScreenButtonClick = "PlayToFullScreenButtonClick"
/** 全屏播放页设备播放按钮点击*/
const val kPlayFullScreenPlayButtonClick = "PlayFullScreenPlayButtonClick"
/** 全屏播放页设备PTZ按钮点击*/
const val kPlayFullScreenPTZButtonClick = "PlayFullScreenPTZButtonClick"
/** 全屏播放页设备码流信息按钮点击*/
const val kPlayFullScreenStreamInfoButtonClick = "PlayFullScreenStreamInfoButtonClick"
/** 全屏播放页设备截图按钮点击*/
const val kPlayFullScreenScreenshortButtonClick = "PlayFullScreenScreenshortButtonClick"
/** 全屏播放页设备录像按钮点击*/
const val kPlayFullScreenRecordVideoButtonClick = "PlayFullScreenRecordVideoButtonClick"
/** 全屏播放页设备对讲按钮点击*/
const val kPlayFullScreenTalkButtonClick = "PlayFullScreenTalkButtonClick"
/** 全屏播放页设备声音按钮点击*/
const val kPlayFullScreenVoiceButtonClick = "PlayFullScreenVoiceButtonClick"
/** 全屏播放页设备清晰度切换按钮点击*/
const val kPlayFullScreenDefinitionButtonClick = "PlayFullScreenDefinitionButtonClick"
/** 全屏播放页设备退出全屏按钮点击*/
const val kPlayUnfullScreenButtonClick = "PlayUnfullScreenButtonClick"
/** 全屏播放页设备收藏按钮点击*/
const val kPlayCollectButtonClick = "PlayCollectButtonClick"
/** 全屏播放页设备多分屏播放按钮点击*/
const val kPlayMultiplicityButtonClick = "PlayMultiplicityButtonClick"
/** 播放页设备外来切换按钮点击*/
const val kPlayOutSwitchButtonClick = "PlayOutSwitchButtonClick"
/** 播放页设备预置点按钮点击*/
const val kPlayPrepointButtonClick = "PlayPrepointButtonClick"
/** 播放页设备巡航导航按钮点击*/
const val kPlayCruiseNaviButtonClick = "PlayCruiseNaviButtonClick"
/** 播放页设备巡航路径按钮点击*/
const val kPlayCruisePathButtonClick = "PlayCruisePathButtonClick"
/** 播放页设备聚焦按钮点击*/
const val kPlayFocusButtonClick = "PlayFocusButtonClick"
/** 播放页设备声音按钮点击*/
const val kPlayVoiceButtonClick = "PlayVoiceButtonClick"
/** 播放页设备PTZ按钮点击*/
const val kPlayPTZButtonClick = "PlayPTZButtonClick"
/** 播放页设备光圈按钮点击*/
const val kPlayApertureButtonClick = "PlayApertureButtonClick"
/** 全屏回放页选择设备面板窗口添加设备点击*/
const val kPlaybackFullScreenSelectDeviceByWindowAddButtonClick = "PlaybackFullScreenSelectDeviceByWindowAddButtonClick"
/** 全屏回放页退出全屏按钮点击*/
const val kPlaybackFullScreenToSmallButtonClick = "PlaybackFullScreenToSmallButtonClick"
/** 全屏回放页设备截图按钮点击*/
const val kPlaybackFullScreenScreenshortButtonClick = "PlaybackFullScreenScreenshortButtonClick"
/** 全屏回放页设备倍速按钮点击*/
const val kPlaybackFullScreenChangeSpeedButtonClick = "PlaybackFullScreenChangeSpeedButtonClick"
/** 全屏回放页设备播放按钮点击*/
const val kPlaybackFullScreenPlayButtonClick = "PlaybackFullScreenPlayButtonClick"
/** 全屏回放页设备录像按钮点击*/
const val kPlaybackFullScreenRecordVideoButtonClick = "PlaybackFullScreenRecordVideoButtonClick"
/** 全屏回放页设备声音按钮点击*/
const val kPlaybackFullScreenVoiceButtonClick = "PlaybackFullScreenVoiceButtonClick"
/** 全屏回放页设备信息按钮点击*/
const val kPlaybackFullScreenStreamInfoButtonClick = "PlaybackFullScreenStreamInfoButtonClick"
/** 回放页选择设备面板窗口添加设备点击*/
const val kPlaybackSelectDeviceByWindowAddButtonClick = "PlaybackSelectDeviceByWindowAddButtonClick"
/** 回放页选择设备面板导航栏选择设备点击*/
const val kPlaybackSelectDeviceByNaviSelectButtonClick = "PlaybackSelectDeviceByNaviSelectButtonClick"
/** 回放页时间轴出现按钮点击*/
const val kPlaybackNaviFragmentButtonClick = "PlaybackNaviFragmentButtonClick"
/** 回放页关闭回放按钮点击*/
const val kPlaybackCloseButtonClick = "PlaybackCloseButtonClick"
/** 回放页设置时间轴时间增加按钮点击*/
const val kPlaybackSelectTimeRightButtonClick = "PlaybackSelectTimeRightButtonClick"
/** 回放页设置时间轴时间中间按钮点击*/
const val kPlaybackSelectTimeMiddleButtonClick = "PlaybackSelectTimeMiddleButtonClick"
/** 回放页设置时间轴时间减少按钮点击*/
const val kPlaybackSelectTimeLeftButtonClick = "PlaybackSelectTimeLeftButtonClick"
/** 回放页设备倍速按钮点击*/
const val kPlaybackChangeSpeedButtonClick = "PlaybackChangeSpeedButtonClick"
/** 回放页设备播放按钮点击*/
const val kPlaybackPlayButtonClick = "PlaybackPlayButtonClick"
/** 回放页设备截图按钮点击*/
const val kPlaybackScreenshortButtonClick = "PlaybackScreenshortButtonClick"
/** 回放页设备录像按钮点击*/
const val kPlaybackRecordVideoButtonClick = "PlaybackRecordVideoButtonClick"
/** 回放页设备声音按钮点击*/
const val kPlaybackVoiceButtonClick = "PlaybackVoiceButtonClick"
/** 回放页设备全屏按钮点击*/
const val kPlaybackToFullScreenButtonClick = "PlaybackToFullScreenButtonClick"
/** 我的页退出登录点击*/
const val kMineLogoutUser = "MineLogoutUser"
/** 我的页注销用户点击*/
const val kMineUngisterUser = "MineUngisterUser"
/**
 * The action values differ from the constant names: `messageOpen` holds
 * `MESSAGE_ACTION_TO_EVENT_DESC`, and `tokenInvalid` on the next line holds
 * `MESSAGE_ACTION_TOKEN_INVALID`, so any match must use these values.
 */
const val messageOpen = "MESSAGE_ACTION_TO_EVENT_DESC"
const val tokenInvalid = "MESSAGE_ACTION_TOKEN_INVALID"
/**
 * A mutable global that starts false and keeps whatever value was last written for the rest of the
 * process; nothing in this file resets it.
 */
var pushLoginInvalid = false

/** 接收到的推送消息*/
var pushMessage: String? = null
/**
 * The human-readable notification channel name. It is kept separate from `notifyId` two lines
 * down, so the displayed text can change without changing the id string.
 */
const val notifyName = "局域网设备报警消息通道"
const val notifyDescription = ""
/**
 * The channel id string. It differs from `notifyName`, so code that needs the id must use this
 * constant and not the display name.
 */
const val notifyId = "zanuo_default_notifyId"

/** 开启库事件通知*/
const val EMPTY_BIT_STREAM_LIBRARY = 1

/** 开启库直播推流功能*/
const val RAW_AUDIO_VIDEO_MIX_DATA = 0

/** 库设置数据流buf大小*/
const val STREAM_BUF_SIZE = 2 * 1024 * 1024

/**
 * Three plain string markers. `IPAddFrom` and `LanSearchFrom` have distinct values, so code that
 * checks one of them can tell which of the two it received.
 */
const val api = "api"
const val IPAddFrom = "from_ip_add"
/**
 * Of the two `from_` markers, this is the one whose value is `from_lan_search`.
 */
const val LanSearchFrom = "from_lan_search"

//platform  Android
const val platform = "Android"

/**
 * The two device-type strings differ in both text and casing (`feiyan-device` vs `LAN-device`), so
 * an exact, case-sensitive comparison separates them.
 */
const val FeiyanDevice = "feiyan-device"
const val LANDevice = "LAN-device"

//二维码数据流，识别时候的唯一标志，共享/事件导出/导出
const val ShareFlag = "THING_SHARE_"

/**
 * The value ends in an underscore, so a suffix appended directly to it stays visibly separated;
 * for example, adding `1` gives `share_qrcode_1`.
 */
const val ShareQRCodeName = "share_qrcode_"
/**
 * The value `share_id` is a separate string from `ShareQRCodeName` and `ShareFlag`, so it does not
 * start with either prefix.
 */
const val shareId = "share_id"

/**
 * Four numbered keys with distinct values from `argument1` to `argument4`; a value stored under
 * one key cannot be read back under another.
 */
const val Argument1 = "argument1"
const val Argument2 = "argument2"
const val Argument3 = "argument3"
const val Argument4 = "argument4"

/**
 * The value is `zanuo`, which is not the `zenuo` held by `DB` and `SP`, so changing `DB` leaves
 * this path unchanged and the two are not interchangeable.
 */
const val RelativePath = "zanuo"
