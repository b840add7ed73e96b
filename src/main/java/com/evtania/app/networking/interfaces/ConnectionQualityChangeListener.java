package com.evtania.app.networking.interfaces;

import com.evtania.app.networking.common.ConnectionQuality;

/**
 * A change of connection quality: the new quality level and the estimated bandwidth (kbps).
 */
public interface ConnectionQualityChangeListener {
    void a(ConnectionQuality quality, int bandwidthKbps);
}
