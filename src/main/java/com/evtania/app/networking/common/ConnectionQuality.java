package com.evtania.app.networking.common;

/**
 * The connection quality, estimated from the latest download speed.
 */
public enum ConnectionQuality {
    POOR,
    MODERATE,
    GOOD,
    EXCELLENT,
    UNKNOWN;

    /**
     * @param kbps the bandwidth (kilobits per second); 0 or less is UNKNOWN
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
