package com.evtania.app.res;

/**
 * 按名称查找应用资源的编号；找不到时为 0。
 */
public interface AppCompatResource {
    int getStringId(String name);

    int getId(String name);

    /**
     * 与 {@link #getId(String)} 相同：视图或菜单项 id。
     */
    int id(String name);

    /**
     * 布局编号。
     */
    int layout(String name);
}
