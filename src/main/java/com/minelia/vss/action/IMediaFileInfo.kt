package com.minelia.vss.action

/**
 * 媒体文件信息的标记接口
 */
interface IMediaFileInfo
