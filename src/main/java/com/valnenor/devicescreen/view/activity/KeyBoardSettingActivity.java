package com.valnenor.devicescreen.view.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;

import databinding.ConnectDeviceBinding;

public class KeyBoardSettingActivity extends BaseActivity {


    @Override
    public final void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the connect-device layout, and no listeners are attached here.
        final ConnectDeviceBinding binding = ConnectDeviceBinding.inflate(getLayoutInflater());
        setContentView(binding.rootView);
    }



}
