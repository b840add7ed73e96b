package com.evtania.app.res;

/**
 * Looks up an app resource's id by name; 0 when there is none.
 */
public interface AppCompatResource {
    int getStringId(String name);

    int getId(String name);

    /**
     * The same as {@link #getId(String)}: a view or menu item id.
     */
    int id(String name);

    /**
     * A layout id.
     */
    int layout(String name);
}
