/*
 * A WebView whose content is clipped to rounded corners, for the pay page's card window.
 */
package com.torlevia.gameplatformsdk.hybird;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.torlevia.gameplatformsdk.utils.DensityUtil;

public class CornersWebView extends WebView {
    private final Path clip = new Path();
    private final float radius;

    public CornersWebView(Context context) {
        this(context, null);
    }

    public CornersWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DensityUtil.dp2px(context, 10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The page scrolls under a fixed frame, so the clip follows the scroll position.
        clip.reset();
        clip.addRoundRect(new RectF(getScrollX(), getScrollY(), getScrollX() + getWidth(), getScrollY() + getHeight()),
                radius, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
