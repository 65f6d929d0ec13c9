package com.ixvimex.solushipV1.utility;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap clipped to an oval (a circle for a square bitmap) filling the drawable's bounds,
 * for the notification images.
 */
public class RoundedImageView extends Drawable {

	private final Bitmap bitmap;
	private final Paint paint;
	private final BitmapShader shader;
	private final RectF rect = new RectF();

	public RoundedImageView(Bitmap bitmap) {
		this.bitmap = bitmap;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		paint.setShader(shader);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		// Stretches the bitmap over the bounds, so the whole picture shows inside the oval.
		Matrix matrix = new Matrix();
		matrix.setScale((float) bounds.width() / bitmap.getWidth(),
				(float) bounds.height() / bitmap.getHeight());
		matrix.postTranslate(bounds.left, bounds.top);
		shader.setLocalMatrix(matrix);
	}

	@Override
	public void draw(Canvas canvas) {
		rect.set(getBounds());
		canvas.drawOval(rect, paint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}
}
