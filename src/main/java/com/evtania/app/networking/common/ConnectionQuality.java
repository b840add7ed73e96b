package com.evtania.app.networking.common;

/**
 * 由最近一次下载速度估算的网络质量。
 */
public enum ConnectionQuality {
    POOR,
    MODERATE,
    GOOD,
    EXCELLENT,
    UNKNOWN;

    /**
     * @param kbps 带宽（千比特每秒），0 或以下为 UNKNOWN
     */
    public static ConnectionQuality of(int kbps) {
        if (kbps <= 0) {
            return UNKNOWN;
        } else if (kbps < 150) {
            return POOR;
        } else if (kbps < 550) {
            return MODERATE;
        } else if (kbps < 2000) {
            return GOOD;
        }
        return EXCELLENT;
    }
}
