package com.evtania.app.view.color;

/**
 * 颜色选择结果的监听，按需覆写其中的回调。
 */
public class ColorPickerDialogListenerAdapter {
    /**
     * @param dialogId 对话框编号
     * @param color    选中的颜色（ARGB）
     */
    public void onColorSelected(int dialogId, int color) {
    }

    public void onDialogDismissed(int dialogId) {
    }
}
