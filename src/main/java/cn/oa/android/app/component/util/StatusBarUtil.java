/*
 * Sets status bar color, translucency and icon tone across Android versions and ROMs.
 * setStatusBarColor uses the Lollipop window API with either a caller-supplied spacer view or a
 * tagged fake view, or on KitKat the translucent flag with SystemBarTintManager. It then calls
 * setLightStatusBar with the inverse of whitefont. setLightStatusBar routes through RomUtils to
 * MIUISetStatusBarLightMode, setFlymeLightStatusBar or the platform light-status-bar flag. The two
 * getStatusBarHeight variants read the system dimen by reflection or by getIdentifier.
 */
package cn.oa.android.app.component.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import cn.oa.android.support.app.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtil {
    /**
     * ensureStatusBar finds the fake bar by this tag, so repeated calls reuse one view instead of
     * stacking new ones.
     */
    private static final String TINT_FAKE_STATUS_BAR_TAG = "tint_fake_status_bar";


    /**
     * Reads EXTRA_FLAG_STATUS_BAR_DARK_MODE by reflection and calls setExtraFlags(value, mask).
     * Dark mode passes (flag, flag) to set the bits, and light mode passes (0, flag) to clear them
     * under the same mask. Any reflection failure is ignored, so this does nothing where those
     * members are absent. An argument that is neither an Activity nor a Window also does nothing.
     */
    private static void MIUISetStatusBarLightMode(Object object, boolean darkmode) {

         Window window = null;
        if (object instanceof Activity) {// 兼容不同传递类型
            window = ((Activity) object).getWindow();
        }
        if (object instanceof Window) {
            window = (Window) object;
        }
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                // On M and above with RomUtils.isMiUIV7OrAbove, the platform flags are set as
                // well; setSystemUiVisibility replaces the whole flag set rather than adding to
                // it.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    if (RomUtils.isMiUIV7OrAbove()) {
                        if (darkmode) {
                            window.getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            );
                        } else {
                            window.getDecorView().setSystemUiVisibility(
                                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * On KitKat and above, makes the status bar translucent and pads the view's top by the bar
     * height so content starts below it. Left, right and bottom padding are reset to 0.
     */
    public static void setImmerseLayout(Activity pActivity, View pView) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = pActivity.getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        pView.setPadding(0, getStatusBarHeight(), 0, 0);

    }

    /**
     * This only acts on M and above. On Flyme, versions above M use the platform flag and exactly
     * M uses reflection.
     */
    public static void setLightStatusBar(Activity activity, boolean setlight, boolean dynamicStatusBar) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (RomUtils.isMiui()) {
                MIUISetStatusBarLightMode(activity, setlight);
            } else if (RomUtils.isFlyme()) {
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                    setAndroidNativeLightStatusBar(activity, setlight, dynamicStatusBar);
                } else {
                    setFlymeLightStatusBar(activity, setlight);
                }
            } else {
                setAndroidNativeLightStatusBar(activity, setlight, dynamicStatusBar);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public static void setLightStatusBar(Window window, boolean setlight, boolean dynamicStatusBar) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (RomUtils.isMiui()) {
                MIUISetStatusBarLightMode(window, setlight);
            } else if (RomUtils.isFlyme()) {
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.M) {
                    setAndroidNativeLightStatusBar(window, setlight, dynamicStatusBar);
                } else {
                    setFlymeLightStatusBar(window, setlight);
                }
            } else {
                setAndroidNativeLightStatusBar(window, setlight, dynamicStatusBar);
            }
        }
    }

    /**
     * colorid is a color resource id, resolved through getResources().getColor. whitefont true
     * becomes setlight false, which gives light icons; that last call only has an effect on M and
     * above.
     */
    public static void setStatusBarColor(Activity pActivity, int colorid, boolean whitefont, final View pTransparencyView) {

        Log.d("setStatusBarColor colorId:"+colorid+",isWhiteFont:"+whitefont);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Window window = pActivity.getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(pActivity.getResources().getColor(colorid));

            } catch (Exception e) {
                e.printStackTrace();
            }

            // A supplied view is resized to the bar height and painted, so it must already have
            // layout params. Without one, a fake bar view is added to the decor view instead.
            if (pTransparencyView != null) {
                ViewGroup.LayoutParams param = pTransparencyView.getLayoutParams();
                param.height = getStatusBarHeight();//设置当前控件布局的高度
                pTransparencyView.setLayoutParams(param);//将设置好的布局参数应用到控件中
                pTransparencyView.setBackgroundColor(pActivity.getResources().getColor(colorid));

            } else
                ensureStatusBar(pActivity).setBackgroundColor(pActivity.getResources().getColor(colorid));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // transparencyBar calls requestWindowFeature, which throws if content is already set.
            // That exception is caught and logged, but the flags set before it remain.
            transparencyBar(pActivity);
            SystemBarTintManager tintManager = new SystemBarTintManager(pActivity);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintColor(pActivity.getResources().getColor(colorid));
        }

        setLightStatusBar(pActivity, !whitefont, false);
    }

    /**
     * The first call creates the bar view and adds it to the decor view; later calls return the
     * same tagged view.
     */
    private static View ensureStatusBar(Activity activity) {
        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
        View fakeView = contentView.findViewWithTag(TINT_FAKE_STATUS_BAR_TAG);
        if (fakeView == null) {
            fakeView = createStatusBar(activity);
            fakeView.setTag(TINT_FAKE_STATUS_BAR_TAG);
            contentView.addView(fakeView);
        }
        return fakeView;
    }

    /**
     * The view is full width and as tall as the system status bar, with no color until the caller
     * sets one.
     */
    private static View createStatusBar(Activity activity) {
        View statusBar = new View(activity);
        statusBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
        return statusBar;
    }

    // 通过反射读取 com.android.internal.R$dimen.status_bar_height，失败时返回0
    public static int getStatusBarHeight(Context context) {
        // The reflected field holds a resource id, and getDimensionPixelSize converts it, so 24dp
        // at density 3 gives 72px. Any failure returns 0.
        int statusBarHeight;
        try {
            Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
            Object dimen = dimenClass.newInstance();
            int resourceId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimen).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
            statusBarHeight = 0;
        }
        return statusBarHeight;
    }

    public static int getStatusBarHeight() {
        // getIdentifier returns 0 when the dimen is missing, and getDimensionPixelSize(0) then
        // throws Resources.NotFoundException; unlike the Context variant, this one has no 0
        // fallback.
        Resources resources = Resources.getSystem();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    public static void transparencyBar(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        try {
            Window window = activity.getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);


                // The current flags are ORed with LAYOUT_STABLE and LAYOUT_FULLSCREEN, keeping
                // earlier flags, so content draws under the now-transparent bar.
                int flag = window.getDecorView().getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                window.getDecorView().setSystemUiVisibility(flag);


                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }

    /**
     * dark sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which gives dark icons, and dynamicStatusBar adds
     * LAYOUT_FULLSCREEN. Each branch replaces the whole visibility value, so flags set earlier,
     * such as those from transparencyBar, are dropped; dark=false with dynamicStatusBar=false
     * leaves only LAYOUT_STABLE.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static void setAndroidNativeLightStatusBar(Object object, boolean dark, boolean dynamicStatusBar) {
        View decor = null;
        if (object instanceof Activity) {// 兼容不同传递类型
            decor = ((Activity) object).getWindow().getDecorView();
        }
        if (object instanceof Window) {
            decor = ((Window) object).getDecorView();
        }
        if (decor == null) return;
        if (dark) {
            if (dynamicStatusBar) {
                decor.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                );
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        } else {
            if (dynamicStatusBar) {
                decor.setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                );
            } else {
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        }
    }

    /**
     * Sets or clears a bit read from a static field in an instance flags field. For example, value
     * 0b0100 with bit 0b0001 becomes 0b0101 when dark and stays 0b0100 when cleared. Returns true
     * only when the reflection succeeds.
     */
    private static boolean setFlymeLightStatusBar(Object object, boolean dark) {
        boolean result = false;
        Window window = null;
        if (object instanceof Activity) {// 兼容不同传递类型
            window = ((Activity) object).getWindow();
        }
        if (object instanceof Window) {
            window = (Window) object;
        }

        if (window != null) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // The edited LayoutParams take effect only once passed back through setAttributes.
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {

            }
        }
        return result;
    }


}
