/*
 * Holds one health report's snapshot of device, network, playback, memory, WebView and
 * screen-freeze figures as public mutable fields, which the collector fills and the scheduler
 * passes to the reporter.
 */
package com.melrizo.player.vo;

/**
 * 健康指标数据类
 */
public class HealthMetrics {
    /** 设备本体数据 */
    public int tempCpu = -1;
    public long ramFreeMb = 0;
    public long diskFreeMb = 0;
    public float deviceUptimeHour = 0f;

    /** 网络数据 */
    public String netType = "unknown";
    /**
     * Every field starts at a placeholder (-1, -127, 0, false, "unknown" or null), and that value
     * stays in the report unless the collector overwrites it.
     */
    public int wifiRssi = -127;
    public boolean pingSuccess = false;

    /** 播放日志 */
    public int dropFrameCount = 0;

    /** HDMI连接状态 */
    public String hdmiStatus = "unknown";

    /** Android trim回调次数 */
    public int trimMemoryCount = 0;

    /** WebView killed次数 */
    public int webViewKilledCount = 0;

    /** WebView hang次数 */
    public int webViewHangCount = 0;

    /** 周期内CPU最高温度 */
    public int maxTempCpu = -1;

    /** 周期内网络断开次数 */
    public int netDisconnectedCount = 0;

    /** APP启动时长 */
    public float appUptimeHour = 0f;

    /** 是否Heavy Content */
    public boolean heavyContent = false;

    /**
     * 冻屏监控数据
     */
    /** 周期内冻屏次数 */
    public int freezeCount = 0;

    /** 周期内单次最大冻屏时长（ms） */
    public long maxFreezeDurationMs = 0L;

    /**
     * 视频播放信息
     */
    public String videoInfo = null;

}
