/*
 * GridView that lets a long-pressed cell be dragged to a new slot. A long press snapshots the
 * cell, shows it 1.2 times larger in a floating ImageView added to the WindowManager, and asks the
 * helper to hide the source cell. Each move keeps that overlay under the finger, and when the
 * finger is over a different cell, the helper is asked to swap items. On up or cancel, the helper
 * shows the hidden cell again and the overlay is removed. init must supply a helper before the
 * first long press, because both the listener and onTouchEvent call it.
 */
package cn.oa.android.app.ui.home.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import java.util.HashMap;

public class DragGridView extends GridView {
    private static final String LOG_TAG = "DragGridView";
    //是否拖动
    private boolean dragging = false;
    //拖动的位置
    private int dragPosition = AdapterView.INVALID_POSITION;

    //(拖动时背景图片放大比例)
    private static final float DRAG_SCALE = 1.2f;

    private WindowManager windowManager;
    private WindowManager.LayoutParams dragParams;
    /**
     * Receives the hideView, swapView and showHideView calls; set through init.
     */
    private DragGridViewAdapterHelp helper;

    /**
     * Raw screen coordinates of the last ACTION_DOWN, used to centre the overlay when the long
     * press fires.
     */
    private int downX;
    private int downY;
    //tag为0 为不选中
    private static final int TAG_UNSELECTED = 0;
    //tag为1 为选中
    private static final int TAG_SELECTED = 1;

    //用于存储view（这里为imageView）
    private HashMap<String, ImageView> viewMap;

    //拖动的imageView
    private ImageView dragImage;

    public DragGridView(Context context) {
        super(context);
        initView();
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DragGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    //	AdapterView.OnItemLongClickListener接口是用户长按条目时回调
    private AdapterView.OnItemLongClickListener longClickListener = new AdapterView.OnItemLongClickListener() {
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            //将position 设置为拖动位置
            dragPosition = position;
            // Clearing the drawing cache and enabling it again forces a fresh snapshot of the cell
            // as it looks now.
            view.destroyDrawingCache();
            view.setDrawingCacheEnabled(true);
            //创建bitmap对象
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            //建立layoutparams布局参数

            dragParams.gravity = Gravity.TOP | Gravity.LEFT;
            //使图片的移动坐标与手指保持一致
            dragParams.width = (int) (bitmap.getWidth() * DRAG_SCALE);
            // For a 100x80 cell, the overlay is 120x96, and x is downX minus 60, which centres it
            // on the touch point.
            dragParams.height = (int) (bitmap.getHeight() * DRAG_SCALE);
            dragParams.x = downX - dragParams.width / 2;
            dragParams.y = downY - dragParams.height / 2;

            // NOT_TOUCHABLE and NOT_FOCUSABLE let touches pass through the overlay, so this grid
            // keeps receiving the move and up events.
            dragParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            dragParams.format = PixelFormat.TRANSLUCENT;
            dragParams.windowAnimations = 0;

            //如果tag的值为选中
            if ((Integer) dragImage.getTag() == TAG_SELECTED) {
                //移除屏幕
                windowManager.removeView(dragImage);
                //移除后，改为未选中状态
                dragImage.setTag(TAG_UNSELECTED);
            }
            //给dragimage添加拖动位置的图片
            dragImage.setImageBitmap(bitmap);
            //将imageview视图添加到屏幕的windowmanager
            windowManager.addView(dragImage, dragParams);
            //将imageview放入到临时数据结构viewMap中的select变量中
            viewMap.put("select", dragImage);
            //将imageview的tag设置为被选中
            dragImage.setTag(TAG_SELECTED);
            // Turns on the move and up handling in onTouchEvent.
            dragging = true;

            helper.hideView(position);
            // Returning true consumes the long press, so no item click follows it.
            return true;
        }
    };

    public void init(DragGridViewAdapterHelp helper) {
        this.helper = helper;
    }

    public void initView() {
        //为DragGridview设置长按监听器
        setOnItemLongClickListener(longClickListener);
        // One overlay view is created per grid and reused for every drag. Its tag records whether
        // it is currently attached to the window.
        dragImage = new ImageView(getContext());
        //初始化imageview tag为0
        dragImage.setTag(TAG_UNSELECTED);

        dragParams = new WindowManager.LayoutParams();
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        viewMap = new HashMap<String, ImageView>();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            //获取键入时x坐标
            downX = (int) ev.getRawX();
            //获取键入时y坐标
            downY = (int) ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && dragging) {
            //移动时，让dragimage坐标与手指移动方向保持一致
            //dragimage是当前屏幕上移动的选中的view
            dragParams.x = (int) (ev.getRawX() - dragImage.getWidth() / 2);
            dragParams.y = (int) (ev.getRawY() - dragImage.getHeight() / 2);
            // The overlay uses raw screen coordinates, while pointToPosition below needs
            // coordinates relative to this grid, which is why getX and getY are used there.
            windowManager.updateViewLayout(dragImage, dragParams);
            //坐标转换，要在移动过程中一直转换一次dragPosition
            int moveTo = pointToPosition((int) ev.getX(), (int) ev.getY());

            //如果新点击的点坐标不是原点坐标,则进行移动
            if (moveTo != AdapterView.INVALID_POSITION && moveTo != dragPosition) {
                //交换并且隐藏，更新hidenPosition
                helper.swapView(dragPosition, moveTo);
                //重新设置dragPosition的值为当前位置
                dragPosition = moveTo;
            }
        } else if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) && dragging) {
            //恢复隐藏view为可见状态
            helper.showHideView();
            if ((Integer) dragImage.getTag() == TAG_SELECTED) {
                //从屏幕移除
                windowManager.removeView(dragImage);
                //从临时数据 viewMap中移除该view
                viewMap.remove("select");
                //把tag设为非选中
                dragImage.setTag(TAG_UNSELECTED);
            }
            // Cleared last, so further moves do nothing until the next long press.
            dragging = false;
        }
        // super still runs for every event, so the grid keeps its scrolling, click and long-press
        // detection.
        return super.onTouchEvent(ev);
    }

    /**
     * viewMap holds dragImage from a long press until ACTION_UP or ACTION_CANCEL, so this removes the overlay only
     * mid-drag.
     */
    public void removeView() {
        if (viewMap.containsValue(dragImage)) {
            windowManager.removeView(dragImage);
        }
    }
}
