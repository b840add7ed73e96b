/*
 * No-op implementation of PDFAssistiveTouchMenuEventListener, so a caller can extend it and
 * override only the callbacks it needs.
 */
package com.evtania.app.support.callback;

import com.evtania.app.pdf.assistive.AssistiveTouchMenu;

public class PDFAssistiveTouchMenuEventListenerAdapter implements PDFAssistiveTouchMenuEventListener{
    @Override
    public boolean onMenuShow(AssistiveTouchMenu menu) {
        // Returns false unless overridden, so a subclass must override onMenuShow to report that
        // the menu should be shown.
        return false;
    }

    @Override
    public void onMenuItemToggled(AssistiveTouchMenu menu, int itemId, int groupId, String menuName, boolean checked) {

    }

    //当菜单项选中时，需要通过 groupId 和 menuItemId 来识别具体选中的是哪一个菜单项，进而实现对应功能。
    @Override
    public void onMenuItemSelected(AssistiveTouchMenu menu, int menuItemId, int groupId, String menuItemName) {

    }
}
