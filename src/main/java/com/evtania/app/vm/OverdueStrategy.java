package com.evtania.app.vm;

/**
 * What happens once the licence has expired: NOTIFY tells the user, OMIT does nothing (used when the
 * check is ignored).
 * Constants are parcelled by ordinal (see SerialNumberVerification).
 */
public enum OverdueStrategy {
    NOTIFY,
    OMIT
}
