/*
 * Sets the Chinese pull, release and refreshing texts on both ends of pull-to-refresh list and
 * scroll views. It also loads an image as a Bitmap through the shared ImageLoader, handing the
 * result to a listener.
 */
package com.obsatec.student.widget;

import android.content.Context;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 工具类: the texts of the pull-to-refresh lists and image loading without a view.
 */
public class Tools {

    public static void initRefreshListView(Context context, PullToRefreshListView listView) {
        initLabels(listView);
    }

    public static void initRefreshScrollListView(Context context, PullToRefreshScrollView scrollView) {
        initLabels(scrollView);
    }

    private static void initLabels(PullToRefreshBase<?> view) {
        // The (true, false) proxy covers only the start (pull-down) layout and the (false, true)
        // proxy only the end (pull-up) layout. This lets the two ends read "refresh" and "load
        // more" respectively.
        ILoadingLayout start = view.getLoadingLayoutProxy(true, false);
        start.setPullLabel("下拉刷新");
        start.setReleaseLabel("松开刷新");
        start.setRefreshingLabel("正在刷新...");
        ILoadingLayout end = view.getLoadingLayoutProxy(false, true);
        end.setPullLabel("上拉加载更多");
        end.setReleaseLabel("松开加载更多");
        end.setRefreshingLabel("正在加载...");
    }

    /**
     * Loads the image at url as a Bitmap (the map markers draw it themselves).
     */
    public static void loadImage(String url, ImageLoadingListener listener) {
        // The shared ImageLoader must be initialised with a configuration before this is called.
        // The Bitmap then arrives later through the listener's callbacks rather than as a return
        // value.
        ImageLoader.getInstance().loadImage(url, listener);
    }
}
