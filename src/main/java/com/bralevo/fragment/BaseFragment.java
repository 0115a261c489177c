/*
 * Fragment base whose onCreateView inflates the subclass's layout, then calls initView and then
 * initData, so initView can look up views through findView and initData can use them.
 */
package com.bralevo.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment基类：加载 getResouceLayoutId() 的布局，然后 initView()、initData()
 */
public abstract class BaseFragment extends Fragment {
    private View rootView;

    public abstract int getResouceLayoutId();

    public abstract void initView();

    public abstract void initData();

    public abstract void onActivityFragmentResult(String data);

    /** 页面创建前由宿主传入的数据 */
    public void dataTransmission(Object object) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getResouceLayoutId(), container, false);
        initView();
        initData();
        return rootView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        // Only valid after onCreateView, because rootView is null before that.
        return (T) rootView.findViewById(id);
    }
}
