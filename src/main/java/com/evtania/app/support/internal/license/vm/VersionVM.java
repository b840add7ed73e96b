package com.evtania.app.support.internal.license.vm;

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
