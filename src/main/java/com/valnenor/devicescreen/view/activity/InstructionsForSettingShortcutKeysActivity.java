package com.valnenor.devicescreen.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.valnenor.devicescreen.R;

import component.AppComponent;

import databinding.InstructionsBinding;

import locator.ServiceLocator;

import app.device.input.AbstractTabletCallback;
import app.device.input.LoggingDeviceCallback;

import views.ViewFinder;

import java.util.Locale;

import javax.inject.Inject;

/**
 * 加载WebView
 */
public class InstructionsForSettingShortcutKeysActivity extends BaseActivity implements View.OnClickListener {
    public InstructionsBinding binding;

    @Inject
    public LoggingDeviceCallback presenter;

    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_web_instructions, null, false);
        // 记录当前检查的控件ID，缺失时用于异常信息
        int missingId = R.id.about_webView;
        // Same ordered lookup as the other screens; only the WebView and the back text go into the
        // binding.
        WebView aboutWebView = (WebView) ViewFinder.findChildViewById(R.id.about_webView, view);
        if (aboutWebView != null) {
            missingId = R.id.relative_title;
            if (ViewFinder.findChildViewById(R.id.relative_title, view) != null) {
                missingId = R.id.tv_connect_hint;
                if (ViewFinder.findChildViewById(R.id.tv_connect_hint, view) != null) {
                    missingId = R.id.tv_device_main;
                    if (ViewFinder.findChildViewById(R.id.tv_device_main, view) != null) {
                        missingId = R.id.tv_web_back;
                        TextView tvWebBack = (TextView) ViewFinder.findChildViewById(R.id.tv_web_back, view);
                        if (tvWebBack != null) {
                            LinearLayout root = (LinearLayout) view;
                            binding = new InstructionsBinding(root, aboutWebView, tvWebBack);
                            setContentView(root);

                            getApplicationContext();
                            appComponent = (AppComponent) ServiceLocator.getProvider().get();
                            presenter = new LoggingDeviceCallback();
                            AbstractTabletCallback.setStatusBarStyle(this);

                            binding.tvWebBack.setOnClickListener(this);
                            // Settings are applied once here, before onResume loads any URL.
                            WebSettings mWebSettings = binding.aboutWebView.getSettings();
                            // 启用javascript
                            mWebSettings.setJavaScriptEnabled(true);
                            // 将图片调整到适合webView的大小
                            mWebSettings.setUseWideViewPort(true);
                            // 缩放到合适大小
                            mWebSettings.setLoadWithOverviewMode(true);
                            mWebSettings.setDomStorageEnabled(true);
                            // 将图片调整到适合webView的大小
                            mWebSettings.setUseWideViewPort(true);
                            // 缩放到合适大小
                            mWebSettings.setLoadWithOverviewMode(true);

                            // 关闭webView中缩放按钮
                            mWebSettings.setSupportZoom(false);
                            // 关闭webView中缩放按钮
                            mWebSettings.setBuiltInZoomControls(false);
                            // Lets an https page load http subresources.
                            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
                            return;
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The page is reloaded on every resume, so navigation inside the WebView is lost on
        // return. Any language code containing "zh" in either case gets the Chinese page, and all
        // others get the English one.
        String lang = Locale.getDefault().getLanguage();
        if (lang.contains("ZH") || lang.contains("zh")) {
            binding.aboutWebView.loadUrl("https://www.vendor.example/app/build/index.html");
        } else {
            binding.aboutWebView.loadUrl("https://www.vendor.example/app/EN/build/index.html");
        }
        // resumeTimers acts on every WebView in the process and pairs with pauseTimers in onPause.
        binding.aboutWebView.resumeTimers();
        //接着显示内容（如果有）
        binding.aboutWebView.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
        binding.aboutWebView.onPause();
        // 暂停时停止timer激活网页
        binding.aboutWebView.pauseTimers();
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.tv_web_back) {
            // This opens the settings screen as a new activity without finishing this one.
            Intent intent = new Intent();
            intent.setClass(this, ShortcutKeysSettingActivity.class);
            startActivity(intent);
        }
    }
}
