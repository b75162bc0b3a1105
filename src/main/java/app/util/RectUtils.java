/*
 * In-place geometry helpers for Android rectangles and points: scaling a RectF about its center,
 * rotating a RectF's center or a Point about a pivot, and growing a Rect downward to fit another.
 */
package app.util;

import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;

public class RectUtils {

	public static void scaleRect(RectF rect, float scale) {
		final float w = rect.width();
		final float h = rect.height();
		final float sw = scale * w;
		final float sh = scale * h;
		// Half the size change goes on each side so the center stays fixed; a 100-wide rect at
		// scale 1.5 grows by 25 left and right.
		final float dw = (sw - w) / 2;
		final float dh = (sh - h) / 2;
		rect.left -= dw;
		rect.top -= dh;
		rect.right += dw;
		rect.bottom += dh;
	}

	/**
	 * Only the center is rotated, by degrees about (cx, cy); width, height and axis alignment stay
	 * unchanged.
	 */
	public static void rotateRectF(RectF rect, float cx, float cy, float rotation) {
		float rcx = rect.centerX();
		float rcy = rect.centerY();

		float sin = (float) Math.sin(Math.toRadians(rotation));
		float cos = (float) Math.cos(Math.toRadians(rotation));
		float dx = rcx - cx;
		float dy = rcy - cy;

		// Standard 2D rotation of the center offset; rotating (10, 0) by 90 about the origin gives
		// (0, 10).
		float newcx = cx + cos * dx - sin * dy;
		float newcy = cy + sin * dx + cos * dy;

		rect.offset(newcx - rcx, newcy - rcy);
	}

	public static void rotatePoint(Point p, float cx, float cy, float rotation) {
		float sin = (float) Math.sin(Math.toRadians(rotation));
		float cos = (float) Math.cos(Math.toRadians(rotation));

		float newx = cx + cos * (p.x - cx) - sin * (p.y - cy);
		float newy = cy + sin * (p.x - cx) + cos * (p.y - cy);

		// Casting truncates toward zero, so a result like 9.9999 becomes 9 and repeated rotations
		// can drift by a pixel.
		p.set((int)newx, (int)newy);
	}

	/**
	 * A null dst or src does nothing. Otherwise dst is widened to src's width if not already
	 * wider, and bottom grows by padding plus max(src height, minHeight): 100 + 8 + max(20, 30) =
	 * 138.
	 */
	public static void extendRect(Rect dst, Rect src, int padding, int minHeight) {
		if (null != dst && null != src) {
			int left = dst.left;
			int top = dst.top;
			int right = dst.right;
			int bottom = dst.bottom;
			if (dst.width() <= src.width()) {
				right = left + src.width();
			}
			bottom += padding + Math.max(src.height(), minHeight);
			dst.set(left, top, right, bottom);
		}
	}
}
