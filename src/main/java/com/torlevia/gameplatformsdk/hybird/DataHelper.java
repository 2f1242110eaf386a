/*
 * Serves a few named script libraries from the app's bundled assets instead of the network, for
 * WebView request interception. It returns a response only when the URL names one of those files
 * and a matching asset exists; otherwise it returns null so the caller can fall back to default
 * loading.
 */
package com.torlevia.gameplatformsdk.hybird;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.torlevia.gameplatformsdk.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;

public class DataHelper {

    // 离线包缓存处理
    public static WebResourceResponse getReplacedWebResourceResponse(Context activity, String url) {

        WebResourceResponse webResourceResponse = null;
        // Matching is by substring, so the name can appear anywhere in the URL, including its
        // query.
        if (url.contains("vue.global.js") || url.contains("vue-router.global.js") || url.contains("jquery-3.6.0.min.js")) {
            // Takes the text after the last slash: ".../lib/vue.global.js" gives "vue.global.js",
            // opened as asset "js/vue.global.js". "vue.global.js?v=3" keeps its query, no such
            // asset opens, and null is returned.
            String suffix = url.substring(url.lastIndexOf("/") + 1, url.length());
            LogUtil.d("suffix:" + suffix);
            // 获取assets资源管理器
            InputStream open = null;
            try {
                open = activity.getApplicationContext().getAssets().open("js/" + suffix);
            } catch (IOException e) {
                // 资源包中没有该文件时返回null，由WebView从网络加载
                e.printStackTrace();
                return null;
            }
            String mimeType = "";
            // The MIME type comes from substrings of the whole URL, checked in this order, and
            // stays empty when none match.
            if (url.contains(".js")) {
                mimeType = "application/javascript";
            } else if (url.contains(".css")) {
                mimeType = "text/css";
            } else if (url.contains("jpg")) {
                mimeType = "image/jpeg";
            } else if (url.contains("png")) {
                mimeType = "image/png";
            }
            webResourceResponse = new WebResourceResponse(mimeType, "utf-8", open);
        }
        return webResourceResponse;
    }
}
