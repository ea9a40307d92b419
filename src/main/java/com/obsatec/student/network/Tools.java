package com.obsatec.student.network;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.obsatec.student.R;
import com.obsatec.student.model.ProductChildrenType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 工具类: image loading through Universal Image Loader (initialised in UserApplication), product
 * labels and request messages.
 */
public class Tools {

    /**
     * Shows the image at url; the placeholder stands while it loads, for an empty url and when the
     * load fails.
     */
    public static void loadImageResourceNew(String url, ImageView imageView, SimpleImageLoadingListener listener, int placeholder) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(placeholder)
                .showImageForEmptyUri(placeholder)
                .showImageOnFail(placeholder)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        ImageLoader.getInstance().displayImage(url, imageView, options, listener);
    }

    /**
     * The same without a placeholder (resource 0 is none).
     */
    public static void loadImageResource(String url, ImageView imageView, SimpleImageLoadingListener listener) {
        loadImageResourceNew(url, imageView, listener, 0);
    }

    /**
     * 头像: the anonymous head stands in until the photo is there, or for good when there is none.
     */
    public static void loadImageResourceByHeader(String url, ImageView imageView, SimpleImageLoadingListener listener) {
        loadImageResourceNew(url, imageView, listener, R.drawable.anonymous);
    }

    /**
     * 产品类型名称: "1" 先学后付, "2" 先付后学, "3" 订制; any other code has no name.
     */
    public static String getProductChildrenTypeName(String productChildreType) {
        ProductChildrenType[] types = ProductChildrenType.values();
        for (int i = 0; i < types.length; i++) {
            if (TextUtils.equals(productChildreType, String.valueOf(i + 1))) {
                return types[i].getTitle();
            }
        }
        return "";
    }

    /**
     * 提示请求结果
     */
    public static void handleRequestState(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
