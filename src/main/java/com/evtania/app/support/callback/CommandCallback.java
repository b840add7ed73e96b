package com.evtania.app.support.callback;

/**
 * The common parent of the document command result callbacks (bookmark query, page count, page export).
 */
public interface CommandCallback {
}
