// Stands in for the Chronos library's ChronosAppCompatActivity: an AppCompatActivity that runs
// Chronos operations through its ChronosConnector and receives their results in its public
// onOperationFinished(<result class>) methods.
package com.redmadrobot.chronos.gui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.redmadrobot.chronos.ChronosConnector;
import com.redmadrobot.chronos.ChronosOperation;

public class ChronosAppCompatActivity extends AppCompatActivity {

    private ChronosConnector mConnector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConnector = ChronosConnector.attach(this, savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mConnector.onResume();
    }

    @Override
    protected void onPause() {
        mConnector.onPause();
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mConnector.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        mConnector.onDestroy(isFinishing());
        super.onDestroy();
    }

    public int runOperation(ChronosOperation<?> operation, String tag) {
        return mConnector.runOperation(operation, tag);
    }

    public int runOperation(ChronosOperation<?> operation) {
        return mConnector.runOperation(operation, null);
    }

    public boolean cancelOperation(String tag) {
        return mConnector.cancelOperation(tag);
    }

    public boolean isOperationRunning(String tag) {
        return mConnector.isOperationRunning(tag);
    }
}
