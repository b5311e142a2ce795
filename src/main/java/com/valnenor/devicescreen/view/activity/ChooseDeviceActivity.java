package com.valnenor.devicescreen.view.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valnenor.devicescreen.R;
import com.pentablet.usb.base.DeviceTypeUtil;

import component.AppComponent;

import databinding.ChooseDeviceBinding;

import locator.ServiceLocator;

import logging.Logger;

import app.device.input.AbstractTabletCallback;
import app.device.input.LoggingTabletCallback;

import views.ViewFinder;

import javax.inject.Inject;

/**
 * 第一次选择设备Q6，Q8W，或再次进入选择
 */
public class ChooseDeviceActivity extends BaseActivity implements View.OnClickListener {
    @Inject
    public LoggingTabletCallback presenter;
    public ChooseDeviceBinding binding;
    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the launcher starts the app again while this task already holds activities, this
        // new chooser is finished at once instead of being stacked on top. The return comes before
        // any view is inflated.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            if (intent != null) {
                final String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN.equals(action)) {
                    finish();
                    return;
                }
            }
        }
        // The layout is inflated with no parent. Its root must be a RelativeLayout, because it is
        // cast to one below.
        View view = getLayoutInflater().inflate(R.layout.activity_choose_device, null, false);
        // 记录当前检查的控件ID，缺失时用于异常信息
        int missingId = R.id.relative_q6;
        // Required children are checked in this fixed order. missingId is moved on before each
        // lookup, so the exception names the first view not found. Only the Q6 and Q8W views go
        // into the binding; the other three are only checked for presence.
        RelativeLayout relativeQ6 = (RelativeLayout) ViewFinder.findChildViewById(R.id.relative_q6, view);
        if (relativeQ6 != null) {
            missingId = R.id.relative_q8w;
            RelativeLayout relativeQ8w = (RelativeLayout) ViewFinder.findChildViewById(R.id.relative_q8w, view);
            if (relativeQ8w != null) {
                missingId = R.id.relative_title;
                if (ViewFinder.findChildViewById(R.id.relative_title, view) != null) {
                    missingId = R.id.tv_connect_hint;
                    if (ViewFinder.findChildViewById(R.id.tv_connect_hint, view) != null) {
                        missingId = R.id.tv_device_main;
                        if (ViewFinder.findChildViewById(R.id.tv_device_main, view) != null) {
                            RelativeLayout root = (RelativeLayout) view;
                            binding = new ChooseDeviceBinding(root, relativeQ6, relativeQ8w);
                            setContentView(root);


                            getApplicationContext();
                            // onClick uses appComponent for the Q6 choice, so it must be set
                            // before the click listeners are attached below.
                            appComponent = (AppComponent) ServiceLocator.getProvider().get();
                            presenter = new LoggingTabletCallback();
                            AbstractTabletCallback.setStatusBarStyle(this);
                            binding.relativeQ6.setOnClickListener(this);
                            binding.relativeQ8w.setOnClickListener(this);
                            return;
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        // This is reached only when one of the five views is absent, and the message carries that
        // view's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }


    @Override
    public final void onStop() {
        super.onStop();
        Logger.getInstance().debug("---------choose activity-onStop----------");
    }

    @Override
    public final void onResume() {
        super.onResume();
        Logger.getInstance().debug("---------choose activity-onResume----------");
    }

    @Override
    public final void onPause() {
        super.onPause();
        Logger.getInstance().debug("---------choose activity-onPause----------");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        Logger.getInstance().debug("---------choose activity-onDestroy----------");
    }

    @Override
    public final void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        Logger.getInstance().debug("---------choose activity-onNewIntent----------");
    }

    @Override
    public final void onConfigurationChanged(@NonNull final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.getInstance().debug("---------choose activity-onConfigurationChanged----------");
    }


    @Override
    public void onClick(final View v) {
        int id = v.getId();
        if (id == R.id.relative_q6) {
            // deviceType is a static value shared across screens. It is set before the next screen
            // starts so that screen sees this choice.
            DeviceTypeUtil.deviceType = DeviceTypeUtil.DeviceType.Q6;
            appComponent.startConnectDevice(this);
        } else if (id == R.id.relative_q8w) {
            DeviceTypeUtil.deviceType = DeviceTypeUtil.DeviceType.Q8W;
            Intent intent = new Intent();
            intent.setClass(this, MainInputDeviceActivity.class);
            startActivity(intent);
        }
    }
}
