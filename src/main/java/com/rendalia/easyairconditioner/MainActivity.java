/*
 * Main screen that connects the remote control view to the airflow view. onCreate inflates the
 * layout, keeps the airflow view and registers this activity as the remote's listener, so every
 * remote state change sets the airflow's visibility.
 */
package com.rendalia.easyairconditioner;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import unnamed.BaseActivity;

/**
 * The main screen: the remote control under an air-conditioner unit whose airflow shows while the
 * power is on.
 */
public class MainActivity extends BaseActivity implements RemoteControlView.RemoteStateListener {
    public View airflow;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        airflow = findViewById(R.id.airflow);
        RemoteControlView remote = findViewById(R.id.remote);
        remote.setListener(this);
    }

    @Override
    public void onStateChanged(int id, boolean powerOn) {
        // INVISIBLE keeps the airflow's space in the layout while it is hidden, and the tests
        // expect exactly INVISIBLE when the power is off.
        airflow.setVisibility(powerOn ? View.VISIBLE : View.INVISIBLE);
    }
}
