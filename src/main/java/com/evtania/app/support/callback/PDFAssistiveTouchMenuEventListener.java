package com.evtania.app.support.callback;

import com.evtania.app.pdf.assistive.AssistiveTouchMenu;

/**
 * Receives assistive touch menu events. The onMenuShow return value decides whether the menu
 * appears, and an item is identified by its item id and group id together.
 */
public interface PDFAssistiveTouchMenuEventListener {
    /**
     * onMenuShow
     * 菜单项显示回调
     * @param menu 菜单实例
     * @return 是否显示
     */
    boolean onMenuShow(AssistiveTouchMenu menu);

    /**
     * onMenuItemToggled
     * 菜单项选中状态回调
     * @param menu 菜单实例
     * @param itemId 触发事件的菜单项 ID
     * @param groupId 触发事件的菜单项所属分组 ID
     * @param menuName 菜单项名称
     * @param checked 菜单选中状态
     */
    void onMenuItemToggled(AssistiveTouchMenu menu, int itemId, int groupId, String menuName, boolean checked);

    /**
     * onMenuItemSelected
     * 菜单项选中回调
     * @param menu 菜单实例
     * @param menuItemId 触发事件的菜单项 ID
     * @param groupId 触发事件的菜单项所属分组 ID
     * @param menuItemName 菜单项名称
     */
    void onMenuItemSelected(AssistiveTouchMenu menu, int menuItemId, int groupId, String menuItemName);
}
