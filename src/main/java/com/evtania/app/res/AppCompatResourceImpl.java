/*
 * Resolves resource ids by name for one package through Resources.getIdentifier; each lookup
 * method fixes the resource type ("string", "id" or "layout") and shares one guard for empty
 * names.
 */
package com.evtania.app.res;

import android.content.Context;
import android.content.res.Resources;

/**
 * Looks resources up by name under the given package through Resources.getIdentifier.
 */
public class AppCompatResourceImpl implements AppCompatResource {
    private final Resources resources;
    private final String packageName;

    public AppCompatResourceImpl(Resources resources, String packageName) {
        this.resources = resources;
        this.packageName = packageName;
    }

    public static AppCompatResource of(Context context) {
        return new AppCompatResourceImpl(context.getResources(), context.getPackageName());
    }

    /**
     * Null or empty names return 0 without a lookup, the same value getIdentifier gives for a
     * missing resource, so callers test one result: find("", "id") is 0.
     */
    private int find(String name, String type) {
        if (name == null || name.length() == 0) {
            return 0;
        }
        return resources.getIdentifier(name, type, packageName);
    }

    @Override
    public int getStringId(String name) {
        return find(name, "string");
    }

    @Override
    public int getId(String name) {
        return find(name, "id");
    }

    @Override
    public int id(String name) {
        return getId(name);
    }

    @Override
    public int layout(String name) {
        return find(name, "layout");
    }
}
