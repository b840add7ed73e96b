package com.evtania.app.vm;

/**
 * 授权过期后的处理策略：NOTIFY 提示用户，OMIT 不做处理（忽略校验时使用）。
 * Constants are parcelled by ordinal (see SerialNumberVerification).
 */
public enum OverdueStrategy {
    NOTIFY,
    OMIT
}
