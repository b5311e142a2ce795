/*
 * Turns the tablet SDK and USB callback interfaces into a base class that funnels pen data into
 * three abstract hooks. It also holds a static helper that styles an activity's status bar. The
 * pen-data entry points are final and only forward their arguments, sometimes dropping or
 * narrowing values on the way. Every other SDK and USB event defaults to an empty body, so a
 * subclass implements the three hooks and overrides only the events it cares about.
 */
package app.device.input;

import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.valnenor.devicescreen.R;
import com.ugee.pentabletinterfacelibrary.ITabletDataCallback;

import usb.UsbCallback;
import util.SystemPropertyUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Properties;

public abstract class AbstractTabletCallback implements ITabletDataCallback, UsbCallback {

    /**
     * Receives the full-form pen sample; it is reached only through the six-argument
     * pointDataCallback.
     */
    public abstract void handlePointData(byte tabletStates, int penX, int penY, int pressure, int angle, short invert);

    /**
     * Receives both shorter pointDataCallback forms, so an implementation cannot tell which SDK
     * overload produced a sample.
     */
    public abstract void handleCompactPointData(byte status, int penX, int penY, short pressure);

    /**
     * Receives the device's reported maxima; the SDK's type and extra values are not passed on.
     */
    public abstract void handleMaxAttributes(int screenX, int screenY, int pressure);

    /**
     * Order matters: window flags and the status-bar color are set first, then a single vendor
     * branch adjusts icon darkness (MIUI is checked before Flyme), and native action-mode handling
     * is turned off last.
     */
    public static void setStatusBarStyle(AppCompatActivity appCompatActivity) {

        int version = Build.VERSION.SDK_INT;

        Window window = appCompatActivity.getWindow();
        // 清除透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // 添加 Flag 把状态栏设为可绘制模式
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // 给 content 视图设置不适应 fitsSystemWindow 属性
        ViewGroup mContentView = appCompatActivity.findViewById(android.R.id.content);
        // getChildAt returns null when the content view has no children yet, so the
        // fitsSystemWindows change is skipped in that case.
        View mChildView = mContentView.getChildAt(0);
        if (mChildView != null) {
            mChildView.setFitsSystemWindows(false);
        }

        appCompatActivity.getWindow().setStatusBarColor(appCompatActivity.getResources().getColor(R.color.main_color_bg));
        String[] miuiChange = new String[]{"ro.miui.ui.version.code", "ro.miui.ui.version.name", "ro.miui.internal.storage"};
        String[] fymChange = new String[]{"persist.sys.use.flyme.icon", "ro.meizu.setupwizard.flyme", "ro.flyme.published"};
        // Whether the MIUI keys count as present is decided inside SystemPropertyUtil; on a match
        // the Flyme and generic branches are never tried.
        if (SystemPropertyUtil.hasSystemProperty(miuiChange)) { // 小米手机

            // 通过反射调用 setExtraFlags 开启 MIUI 状态栏黑色模式
            Window window2 = appCompatActivity.getWindow();
            if (window2 != null) {
                Class clazz = window2.getClass();
                try {
                    int darkModeFlag;
                    Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    darkModeFlag = field.getInt(layoutParams);
                    Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                    // Any reflection failure, such as the class or method not existing on the
                    // running build, is swallowed by the empty catch, and the status bar keeps
                    // what was set above.
                    extraFlagField.invoke(window2, darkModeFlag, darkModeFlag);
                    if (version >= Build.VERSION_CODES.M) { // 版本不低于 6.0 时设置黑色状态栏字体
                        appCompatActivity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    }
                } catch (Exception ignored) {
                }
            }

        } else if (SystemPropertyUtil.hasSystemProperty(fymChange) || isFlyme()) { // 魅族手机

            // 通过反射给 LayoutParams 的 meizuFlags 加上深色状态栏图标标志
            Window window2 = appCompatActivity.getWindow();
            if (window2 != null) {
                try {
                    final WindowManager.LayoutParams lp = window2.getAttributes();
                    final Field m_darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                    final Field e_flags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                    m_darkFlag.setAccessible(true);
                    e_flags.setAccessible(true);
                    // Reading with a null target only works if the field is static; otherwise the
                    // exception falls into the empty catch. The OR keeps any meizuFlags bits that
                    // were already set.
                    final int darkFlag = m_darkFlag.getInt(null);
                    final int flags = e_flags.getInt(lp);
                    e_flags.setInt(lp, flags | darkFlag);
                    // The modified attributes are passed back through setAttributes so that the
                    // window applies the changed flags.
                    window2.setAttributes(lp);
                } catch (Exception ignored) {
                }
            }
        } else { // 其他手机

            // android6.0 以后可以对状态栏文字颜色和图标进行修改
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Below API 23 this branch changes nothing, because
                // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only exists from that level.
                Window window1 = appCompatActivity.getWindow();
                window1.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window1.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                // setSystemUiVisibility replaces the whole value, so only the light-status-bar
                // flag remains set afterwards.
                window1.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }

        appCompatActivity.getWindow().getDecorView();

        // Runs at most once per delegate: the flag records that it has already been turned off.
        if (appCompatActivity.getDelegate() != null) {
            AppCompatDelegate delegate = appCompatActivity.getDelegate();
            if (delegate.isHandleNativeActionModesEnabled()) {
                delegate.setHandleNativeActionModesEnabled(false);
            }
        }
    }

    /**
     * 判断是否为 FlymeOS
     */
    private static boolean isFlyme() {
        // Only Build.DISPLAY is examined: it is put into a fresh Properties and read back, so the
        // result is whether that string contains "Flyme". A null value makes setProperty throw,
        // which the catch turns into false.
        boolean isFlyme = false;
        try {
            Properties prop = new Properties();
            // Build.DISPLAY is the system's ro.build.display.id.
            prop.setProperty("ro.build.display.id", Build.DISPLAY);
            if (prop.containsKey("ro.build.display.id")) {
                String displayId = prop.getProperty("ro.build.display.id");
                if (!TextUtils.isEmpty(displayId) && displayId.contains("Flyme")) {
                    isFlyme = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isFlyme;
    }

    /**
     * This method and the three pointDataCallback overloads are final, so subclasses cannot bypass
     * the hook methods.
     */
    @Override
    public final void tabletMaxAttrCallback(int type, int screenX, int screenY, int extra, int pressure) {
        handleMaxAttributes(screenX, screenY, pressure);
    }

    @Override
    public final void pointDataCallback(byte tabletStates, int x, int y, int pressure, short invert) {
        // The cast keeps only the low 16 bits, so a pressure of 40000 arrives as -25536; the
        // invert value is dropped.
        handleCompactPointData(tabletStates, x, y, (short) pressure);
    }

    @Override
    public final void pointDataCallback(byte tabletStates, int x, int y, short pressure) {
        handleCompactPointData(tabletStates, x, y, pressure);
    }

    @Override
    public final void pointDataCallback(byte tabletStates, int penX, int penY, int pressure, int angle, short invert) {
        handlePointData(tabletStates, penX, penY, pressure, angle, invert);
    }

    /**
     * This and the callbacks below default to doing nothing, so subclasses override only the
     * events they need.
     */
    @Override
    public void softKeyDataCallback(byte state, int softKeyIndex, int index) {

    }

    @Override
    public void hardKeyDataCallback(byte state, int hardKeyIndex, int index) {

    }

    @Override
    public void tabletBatteryLevelCallback(int deviceNum, int percent) {

    }

    @Override
    public void tabletBatteryLevelCallback(String batteryInfo) {

    }

    @Override
    public void tabletConnectTypeCallback(int devicesNum) {

    }

    @Override
    public void onDeviceStatus(int status) {

    }

    @Override
    public void onUsbManagerInfo(String usbManagerStr) {

    }

    @Override
    public void onUsbException(Exception e) {

    }

    @Override
    public void onUsbDeviceInfo(String usbDeviceStr) {

    }
}
