/*
 * In-place geometry helpers on Android rects. They grow a border box to hold another box below it,
 * move a rect's center around a pivot, and scale a rect about its own center. Each one changes the
 * passed rect and returns nothing.
 */
package app.media;

import android.graphics.Rect;
import android.graphics.RectF;

public class RectUtils {
    public static void adjustRect(Rect borderRect, Rect rect, int borderHeight, int minHeight) {
        if (borderRect == null || rect == null) {
            return;
        }

        int left = borderRect.left;
        int top = borderRect.top;
        int right = borderRect.right;
        int bottom = borderRect.bottom;

        // Widens borderRect to rect's width when it is not already wider. The bottom then grows by
        // borderHeight plus the larger of rect's height and minHeight. E.g. border
        // (0,0,100,50), rect 120x30, borderHeight 10, minHeight 40 gives (0,0,120,100).
        if (borderRect.width() <= rect.width()) {
             right = left + rect.width();
        }

        int extraHeight = borderHeight + Math.max(rect.height(), minHeight);
        bottom = bottom + extraHeight;

        borderRect.set(left, top, right, bottom);
    }

    public static void rotateRect(RectF region, float centerX, float centerY, float rotate) {
        float x = region.centerX();
        float y = region.centerY();

        float sin = (float) Math.sin(Math.toRadians(rotate));
        float cos = (float) Math.cos(Math.toRadians(rotate));

        float x1 = x - centerX;
        float y1 = y - centerY;

        // This is a standard 2D rotation of the center about the pivot; with screen y pointing
        // down, positive angles turn clockwise. For example, center (10,0) around pivot (0,0) by
        // 90 degrees gives (0,10). Only the position moves, so width and height are unchanged.
        float nx = centerX + x1 * cos - y1 * sin;
        float ny = centerY + y1 * cos + x1 * sin;

        region.offset(nx - x, ny - y);
    }

    public static void scaleRect(RectF rect, float scale) {
        float w = rect.width();
        float h = rect.height();

        // Half of the size change goes to each side, so the center stays put. A 100x50 rect at
        // scale 1.2 grows 10 on the left and right and 5 on the top and bottom.
        float dw = w * scale - w;
        float dh = h * scale - h;

        rect.left -= dw / 2.0f;
        rect.top -= dh / 2.0f;
        rect.right += dw / 2.0f;
        rect.bottom += dh / 2.0f;
    }
}
