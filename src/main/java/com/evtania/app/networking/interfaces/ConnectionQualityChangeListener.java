package com.evtania.app.networking.interfaces;

import com.evtania.app.networking.common.ConnectionQuality;

/**
 * 网络质量变化：新的质量等级和估算的带宽（kbps）。
 */
public interface ConnectionQualityChangeListener {
    void a(ConnectionQuality quality, int bandwidthKbps);
}
