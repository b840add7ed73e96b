package com.evtania.app.support;

/**
 * Can make a copy of itself.
 */
public interface Copyable<T> {
    T copy();
}
