/*
 * Contract for a menu tied to a PDF view context: it holds a creator that owns the menu tree,
 * sends menu updates, and declares writeToParcel without extending Parcelable.
 */
package com.evtania.app.pdf.assistive;

import android.os.Parcel;

import com.evtania.app.pdf.PDFAssistiveTouchMenu;
import com.evtania.app.pdf.PDFViewContext;

/**
 * 辅助触控菜单：设置菜单创建器、更新菜单、获取上下文。
 */
public interface AssistiveTouchMenu {
    void setCreator(final AssistiveTouchMenuCreator creator);
    void updateMenu(final PDFAssistiveTouchMenu.Menu menu);
    AssistiveTouchMenuCreator.Type getType();
    PDFViewContext getViewContext();
    AssistiveTouchMenuCreator getCreator();
    void writeToParcel(Parcel dest, int flags);
}
