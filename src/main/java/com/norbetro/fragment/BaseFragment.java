/*
 * Base for fragments that keep one root view across view recreation, run background work on a
 * lazily created TaskExecutor and post results back through a Handler. Subclasses build the view
 * once in createView and wire it in bindViews, which runs on every onCreateView. onDestroy cancels
 * posted runnables and shuts the pool down. setUserVisibleHint routes visibility changes to
 * onVisible or onInvisible.
 */
package com.norbetro.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norbetro.app.BaseActivity2;
import com.norbetro.util.TaskExecutor;

public abstract class BaseFragment extends Fragment {

    private View rootView;

    protected TaskExecutor threadPool;

    protected boolean visibleToUser;

    protected BaseActivity2 navigator;

    /**
     * Created at construction, so it is bound to the Looper of the constructing thread, and post
     * and postDelayed run their runnables there.
     */
    private Handler handler = new Handler();

    public void setNavigator(BaseActivity2 navigator) {
        this.navigator = navigator;
    }

    public void post(Runnable runnable) {
        postDelayed(runnable, 0L);
    }

    /**
     * A null runnable is ignored; a delay of zero or less posts to the queue at once instead of
     * delaying.
     */
    public void postDelayed(Runnable runnable, long delayMillis) {
        if (runnable != null) {
            if (delayMillis > 0L) {
                handler.postDelayed(runnable, delayMillis);
            } else {
                handler.post(runnable);
            }
        }
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected void dispatchVisible() {
        onVisible();
    }

    protected abstract void bindViews(View contentView);

    protected void onInvisible() {
    }

    /**
     * The pool is created on first use, sized to the processor count; after onDestroy sets it to
     * null, the next call builds a new one.
     */
    public void runInBackground(Runnable task) {
        if (threadPool == null) {
            synchronized (this) {
                if (threadPool == null) {
                    threadPool = new TaskExecutor(TaskExecutor.PoolType.FixedThread, Runtime.getRuntime()
                            .availableProcessors());
                }
            }
        }
        threadPool.execute(task);
    }

    protected void onVisible() {
    }

    public boolean isViewCreated() {
        return rootView != null;
    }

    public final void refresh() {
        if (isViewCreated()) {
            onRefresh();
        }
    }

    protected void onRefresh() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = createView(inflater, container, savedInstanceState);
        } else {
            // A reused root view may still be attached to its previous container, and Android
            // throws when a view that has a parent is added again, so it is detached first.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        // bindViews runs on every call, including when the root view is reused, so subclasses must
        // tolerate being bound repeatedly.
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            visibleToUser = true;
            dispatchVisible();
        } else {
            visibleToUser = false;
            onInvisible();
        }
    }
}
