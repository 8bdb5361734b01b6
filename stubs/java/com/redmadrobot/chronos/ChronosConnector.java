// Stands in for the Chronos library's connector: runs operations on background threads and hands
// each result to the owning activity on the main thread, through its public
// onOperationFinished(<result class>) method. Results that arrive while the activity is paused wait
// for onResume; a tag runs once at a time; a cancelled run delivers nothing. A connector outlives
// activity recreation (its id is kept in the saved state), so running tags are still seen.
package com.redmadrobot.chronos;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ChronosConnector {

    private static final String KEY_ID = "chronos_connector_id";

    private static final Map<Integer, ChronosConnector> sConnectors = new HashMap<>();

    private static int sLastId;

    private final int mId;

    private final Map<String, Integer> mRunningTags = new HashMap<>();

    private final List<Integer> mCancelled = new ArrayList<>();

    private final List<ChronosOperationResult<?>> mPending = new ArrayList<>();

    private Activity mActivity;

    private boolean mResumed;

    private ChronosConnector(int id) {
        mId = id;
    }

    /** Returns the connector saved in state, or a new one, bound to the activity. */
    public static ChronosConnector attach(Activity activity, Bundle savedInstanceState) {
        ChronosConnector connector = savedInstanceState == null ? null
                : sConnectors.get(savedInstanceState.getInt(KEY_ID, -1));
        if (connector == null) {
            connector = new ChronosConnector(++sLastId);
            sConnectors.put(connector.mId, connector);
        }
        connector.mActivity = activity;
        return connector;
    }

    public void onResume() {
        mResumed = true;
        List<ChronosOperationResult<?>> pending = new ArrayList<>(mPending);
        mPending.clear();
        for (ChronosOperationResult<?> result : pending) {
            deliver(result);
        }
    }

    public void onPause() {
        mResumed = false;
    }

    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_ID, mId);
    }

    public void onDestroy(boolean finishing) {
        mActivity = null;
        if (finishing) {
            sConnectors.remove(mId);
        }
    }

    public <O> int runOperation(final ChronosOperation<O> operation, final String tag) {
        if (tag != null && mRunningTags.containsKey(tag)) {
            return mRunningTags.get(tag);
        }
        final int id = ++sLastId;
        if (tag != null) {
            mRunningTags.put(tag, id);
        }
        // Each run gets a new thread of its own here, while the Chronos library hands its
        // operations to an executor.
        new Thread("Chronos-" + id) {
            @Override
            public void run() {
                O output = null;
                Exception exception = null;
                try {
                    output = operation.run();
                } catch (Exception e) {
                    exception = e;
                }
                final ChronosOperationResult<O> result;
                try {
                    result = operation.getResultClass().newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                result.set(operation, output, exception);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (tag != null && Integer.valueOf(id).equals(mRunningTags.get(tag))) {
                            mRunningTags.remove(tag);
                        }
                        if (mCancelled.remove(Integer.valueOf(id))) {
                            return;
                        }
                        if (mResumed && mActivity != null) {
                            deliver(result);
                        } else {
                            mPending.add(result);
                        }
                    }
                });
            }
        }.start();
        return id;
    }

    public boolean cancelOperation(String tag) {
        Integer id = mRunningTags.remove(tag);
        if (id == null) {
            return false;
        }
        mCancelled.add(id);
        return true;
    }

    public boolean isOperationRunning(String tag) {
        return mRunningTags.containsKey(tag);
    }

    private void deliver(ChronosOperationResult<?> result) {
        try {
            Method method = mActivity.getClass().getMethod("onOperationFinished", result.getClass());
            method.setAccessible(true);
            method.invoke(mActivity, result);
        } catch (NoSuchMethodException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof RuntimeException ? (RuntimeException) e.getCause()
                    : new RuntimeException(e.getCause());
        }
    }
}
