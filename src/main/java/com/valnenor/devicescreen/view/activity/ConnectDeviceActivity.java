package com.valnenor.devicescreen.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.valnenor.devicescreen.R;
import com.pentablet.usb.base.DeviceTypeUtil;

import component.AppComponent;

import contract.ConnectView;

import databinding.ConnectDeviceBinding;

import locator.ServiceLocator;

import logging.Logger;

import app.device.input.AbstractTabletCallback;
import app.device.input.DeviceConnectCallback;

import java.util.Timer;
import java.util.TimerTask;

import javax.inject.Inject;

/**
 * 连接设备
 */
public class ConnectDeviceActivity extends BaseActivity implements ConnectView, View.OnClickListener {

    @Inject
    public DeviceConnectCallback presenter;
    public ConnectDeviceBinding binding;
    public static final int DEFAULT_FLAG = 0;

    // 初始化定时任务
    public final Timer pollTimer = new Timer();
    /**
     * Runs on the Timer's own background thread, not the UI thread. presenter is assigned in
     * onCreate before the task is scheduled.
     */
    public final TimerTask pollTask = new TimerTask() {
        @Override
        public final void run() {
            // 执行需要轮询的操作
            if (null != presenter) {
                presenter.registerCallback(ConnectDeviceActivity.this);
            }
        }
    };

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ConnectDeviceBinding binding = ConnectDeviceBinding.inflate(getLayoutInflater());
        setContentView(binding.rootView);
        this.binding = binding;

        getApplicationContext();
        appComponent = (AppComponent) ServiceLocator.getProvider().get();
        presenter = new DeviceConnectCallback();
        AbstractTabletCallback.setStatusBarStyle(this);

        // The presenter keeps a reference back to this activity.
        presenter.deviceActivity = this;
        // 默认为Q6
        DeviceTypeUtil.deviceType = DeviceTypeUtil.DeviceType.Q6;

        binding.relativeConnectQ6.setOnClickListener(this);
        binding.tvConnectBack.setOnClickListener(this);

        // 延迟1秒后每3秒执行一次
        if (null != pollTimer) {
            // The first run comes after 1000 ms, then runs repeat with a 3000 ms delay between
            // them.
            pollTimer.schedule(pollTask, 1000L, 3000L);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        Logger.getInstance().debug("---------connect activity-onStop----------");
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The callback is registered on every resume as well as by the timer polling.
        presenter.registerCallback(this);
        Logger.getInstance().debug("---------connect activity-onResume----------");
    }

    @Override
    public final void onPause() {
        super.onPause();
        Logger.getInstance().debug("---------connect activity-onPause----------");
    }


    /**
     * 前退时结束轮询
     */
    @Override
    public final void onDestroy() {
        //结束timer
        if (null != pollTimer) {
            // A cancelled Timer cannot be scheduled again. pollTimer is final, so polling does not
            // restart within this instance.
            pollTimer.cancel();
        }
        super.onDestroy();
        Logger.getInstance().debug("---------connect activity-onDestroy----------");
    }

    @Override
    public final boolean onKeyDown(int keyCode, final KeyEvent event) {
        // 监听系统的返回键
        if (keyCode == KeyEvent.KEYCODE_BACK && null != pollTimer) {
            //结束timer
            pollTimer.cancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.relative_connect_q6) {
            presenter.registerCallback(this);
        } else if (id == R.id.tv_connect_back) {
            // 前退时结束轮询
            //结束timer
            if (null != pollTimer) {
                pollTimer.cancel();
            }
            Intent intent = new Intent();
            intent.setClass(this, ChooseDeviceActivity.class);
            startActivity(intent);
            // 销毁
            finish();
        }
    }


}
