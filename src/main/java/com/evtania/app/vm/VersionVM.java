/*
 * Serializable holder for a version string, which is "2.0" until setVersion replaces it.
 */
package com.evtania.app.vm;

import java.io.Serializable;

public class VersionVM implements Serializable {
    private String version = "2.0";

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
