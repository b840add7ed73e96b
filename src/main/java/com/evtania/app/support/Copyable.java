package com.evtania.app.support;

/**
 * 可复制出一个同类对象。
 */
public interface Copyable<T> {
    T copy();
}
