package com.evtania.app.support;

/**
 * Whether the download and loading screens show the licensed company's name.
 */
public enum CorpInfoVisibility {
    VISIBLE,
    HIDE
}
