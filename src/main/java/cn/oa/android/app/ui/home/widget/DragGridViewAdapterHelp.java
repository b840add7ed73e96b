package cn.oa.android.app.ui.home.widget;

/**
 * Drag-to-sort callbacks: DragGridView tells the screen that owns the items about a drag.
 */
public interface DragGridViewAdapterHelp {

    /** The item at position is being dragged: its cell is hidden. */
    void hideView(int position);

    /** The dragged item was dropped: the hidden cell is shown again. */
    void showHideView();

    /** The dragged item moved from one position to another. */
    void swapView(int from, int to);
}
