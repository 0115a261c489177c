package com.bralevo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：加载getResouceLayoutId()的布局，然后initView()、initData()
 */
public abstract class BaseFragment extends Fragment {
    private View rootView;

    public abstract int getResouceLayoutId();

    public abstract void initView();

    public abstract void initData();

    /**
     * 所在Activity传回的结果
     */
    public abstract void onActivityFragmentResult(String data);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getResouceLayoutId(), container, false);
        initView();
        initData();
        return rootView;
    }

    protected <T> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * Activity向Fragment传数据，子类按需重写
     */
    public void dataTransmission(Object object) {
    }
}
