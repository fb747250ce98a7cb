package com.prisalor.common.fragments;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.prisalor.api.network.AppHttpUtils;
import com.prisalor.app.AppCore;
import com.prisalor.app.AsyncCallback;
import com.prisalor.model.UiSettings;

/**
 * A screen of the app: inflates its layout and loads its data from the CMS.
 */
public abstract class CommonFragment extends Fragment {
    private static final String TAG = CommonFragment.class.getSimpleName();

    protected View root;
    protected UiSettings mUISettings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mUISettings = AppCore.getInstance().getAppSettings().getUiSettings();
        root = inflater.inflate(getLayoutId(), container, false);
        ActionBar actionBar = getActivity().getActionBar();
        if (!hasTitleBar() && actionBar != null) {
            actionBar.hide();
        }
        return root;
    }

    public Activity getHoldActivity() {
        return getActivity();
    }

    /**
     * Posts getRequestUrl() to the CMS and, when tryParseData accepts the answer, shows it with
     * updateControlsWithData.
     */
    protected void loadData() {
        AppHttpUtils.executePostRequest(getRequestUrl(), null, getSignatureKey(), new AsyncCallback<String>() {
            @Override
            public void onResult(String result) {
                if (getHoldActivity() != null && tryParseData(result)) {
                    updateControlsWithData(getHoldActivity());
                }
            }

            @Override
            public void onError(String errorMessage, Throwable e) {
                Log.e(TAG, "Data not loaded: " + errorMessage, e);
            }
        }, true);
    }

    protected void updateControlsWithData(Activity holdActivity) {
    }

    /**
     * The URL of the image shown behind the screen, or null for none.
     */
    public abstract String getBackgroundURL();

    protected abstract int getLayoutId();

    protected abstract boolean hasTitleBar();

    protected abstract String getSignatureKey();

    /**
     * The request's path relative to the CMS host.
     */
    protected abstract String getRequestUrl();

    /**
     * Reads the answer; true when it holds data to show.
     */
    protected abstract boolean tryParseData(String data);
}
