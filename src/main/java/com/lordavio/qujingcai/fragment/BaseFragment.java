/*
 * Builds a fragment's view once, reuses it, and reports each real change in visibility to
 * subclasses once. On the first onCreateView it runs initView, setListener and processLogic in
 * that order. initView must call setContentView, because that is the only thing that fills
 * mContentView. The visibility to report is worked out from the ViewPager hint, the hidden flag
 * and the resumed state. dispatchUserVisible turns that value into a first-visible, visible or
 * invisible callback and drops repeats.
 */
package com.lordavio.qujingcai.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment 基类: 子类在 initView 里 setContentView 并找控件; 可见性变化回调
 * onFirstUserVisible / onUserVisible / onUserInvisible, 在 ViewPager(setUserVisibleHint)
 * 和 show/hide(onHiddenChanged) 两种切换方式下都生效.
 */
public abstract class BaseFragment extends Fragment {

    private View mContentView;
    private ViewGroup mContainer;
    /** 第一次对用户可见之后为 true */
    private boolean mIsFirstVisibleDone = false;
    /** 上一次回调给子类的可见状态, 避免重复回调 */
    private boolean mIsUserVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Setup runs only while no view exists, so later calls reuse the same view and the hooks
        // run once per instance. If initView never calls setContentView, null is returned and each
        // call runs setup again.
        if (mContentView == null) {
            // Saved before initView because setContentView inflates against this container to get
            // its layout params without attaching to it.
            mContainer = container;
            initView(savedInstanceState);
            setListener();
            processLogic(savedInstanceState);
        } else {
            // 视图被复用时先从旧的父容器中移除
            ViewGroup parent = (ViewGroup) mContentView.getParent();
            if (parent != null) {
                parent.removeView(mContentView);
            }
        }
        return mContentView;
    }

    /**
     * 设置布局, 在 initView 中调用
     */
    protected void setContentView(int layoutResID) {
        mContentView = LayoutInflater.from(getActivity()).inflate(layoutResID, mContainer, false);
    }

    /**
     * 在布局中查找控件
     */
    @SuppressWarnings("unchecked")
    protected <T extends View> T getViewById(int id) {
        return (T) mContentView.findViewById(id);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Before resume the hint is only recorded; onResume reads it later, so no callback fires
        // for a fragment that is not yet resumed.
        if (isResumed()) {
            dispatchUserVisible(isVisibleToUser && !isHidden());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed()) {
            dispatchUserVisible(!hidden && getUserVisibleHint());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        dispatchUserVisible(getUserVisibleHint() && !isHidden());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing reports invisible, so the next resume counts as the fragment becoming visible
        // again.
        dispatchUserVisible(false);
    }

    private void dispatchUserVisible(boolean visible) {
        // Equal states are ignored. For example, onResume reporting true and then
        // setUserVisibleHint(true) give one callback, not two.
        if (visible == mIsUserVisible) {
            return;
        }
        mIsUserVisible = visible;
        if (visible) {
            // Only the first change to visible calls onFirstUserVisible. For example, resume,
            // pause, resume gives first-visible, invisible, then visible.
            if (!mIsFirstVisibleDone) {
                mIsFirstVisibleDone = true;
                onFirstUserVisible();
            } else {
                onUserVisible();
            }
        } else {
            onUserInvisible();
        }
    }

    /**
     * 初始化布局和控件
     */
    protected abstract void initView(Bundle savedInstanceState);

    /**
     * 设置监听
     */
    protected abstract void setListener();

    /**
     * 处理业务逻辑
     */
    protected abstract void processLogic(Bundle savedInstanceState);

    /**
     * 第一次对用户可见
     */
    protected abstract void onFirstUserVisible();

    /**
     * 之后每次重新对用户可见; 默认不做事, 子类按需覆盖
     */
    protected void onUserVisible() {
    }

    /**
     * 对用户不可见; 默认不做事, 子类按需覆盖
     */
    protected void onUserInvisible() {
    }
}
