/*
 * Abstract fragment base that fixes the setup order. onCreate stores the host activity as
 * mContext, onCreateView returns the subclass's initView result, and onActivityCreated then calls
 * initData, so views exist before data is filled in.
 */
package com.evvelin.bluetooth.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment类的基类
 */

public abstract class BaseFragment extends Fragment {

    /**
     * Null until onCreate runs; subclasses use it when inflating in initView.
     */
    protected Context mContext;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    /**
     * 初始化子类的布局,具体的view由子类实现
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The container and saved state are ignored; whatever initView returns becomes the
        // fragment's view.
        return initView();
    }

    /**
     * Activity创建完毕
     *
     * @param savedInstanceState
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    /**
     * 初始化view
     *
     * @return
     */
    protected abstract View initView();

    /**
     * 初始化数据,由子类复写,基类哪里不需要实现,因为不是所有地方都需要初始化数据
     */
    protected void initData() {

    }
}
