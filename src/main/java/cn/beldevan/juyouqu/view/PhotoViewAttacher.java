/*
 * Drives an ImageView's matrix: baseMatrix fits the picture to the view by scale type, suppMatrix
 * holds the user's zoom and pan, and applyMatrix draws their product and reports the picture's
 * rectangle. The constructor switches the view to MATRIX scaling, takes its touches and layout
 * passes, and fits once; update refits and clears the zoom whenever the picture, size, scale type
 * or zoomable flag changes. Touches feed the scale detector, only while zoomable, and the gesture
 * detector, which pans a zoomed picture and handles taps. cleanup unhooks the listeners.
 */
package cn.beldevan.juyouqu.view;

import android.graphics.Matrix;
import android.graphics.Matrix.ScaleToFit;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * 图片缩放：fits the ImageView's picture by a scale type, zooms it with two fingers and moves a
 * zoomed picture with one; a single tap is reported and reaches the view's click listener.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGlobalLayoutListener {
	private static final float MAX_SCALE = 3f;

	public interface OnMatrixChangedListener {
		void onMatrixChanged(RectF rect);
	}

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private ImageView imageView;
	private final Matrix baseMatrix = new Matrix();
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private ScaleType scaleType = ScaleType.FIT_CENTER;
	private boolean zoomable = true;
	private Drawable fittedDrawable;
	private int fittedWidth;
	private int fittedHeight;
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;
	private OnMatrixChangedListener matrixChangeListener;
	private OnPhotoTapListener photoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		scaleDetector = new ScaleGestureDetector(imageView.getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						float scale = getScale();
						// Clamps the step so the zoom stays between 1 and MAX_SCALE: at zoom 2.5 a
						// factor of 1.5 is cut to 3 / 2.5 = 1.2, ending at 3.
						float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_SCALE / scale));
						// Scaling about the fingers' focus keeps that point of the picture under
						// them, since suppMatrix applies after baseMatrix, in view coordinates.
						suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
						applyMatrix();
						return true;
					}
				});
		gestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				RectF rect = getDisplayRect();
				if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
					// Tap coordinates are passed as fractions of the shown picture, 0 to 1 from
					// its left and top edges.
					photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
							(e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
				}
				// onTouch consumes every event, so the view's click listener is reached only
				// through this call.
				PhotoViewAttacher.this.imageView.performClick();
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// Panning is only for a zoomed picture and not mid-pinch, so at zoom 1 the fitted
				// position never moves.
				if (zoomable && !scaleDetector.isInProgress() && getScale() > 1f) {
					suppMatrix.postTranslate(-dx, -dy);
					applyMatrix();
				}
				return true;
			}
		});
		update();
	}

	public void setOnMatrixChangeListener(OnMatrixChangedListener listener) {
		matrixChangeListener = listener;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	public boolean canZoom() {
		return zoomable;
	}

	public void setZoomable(boolean zoomable) {
		this.zoomable = zoomable;
		update();
	}

	public void setScaleType(ScaleType scaleType) {
		this.scaleType = scaleType;
		update();
	}

	public void cleanup() {
		imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		imageView.setOnTouchListener(null);
		matrixChangeListener = null;
		photoTapListener = null;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (zoomable) {
			scaleDetector.onTouchEvent(event);
		}
		gestureDetector.onTouchEvent(event);
		return true;
	}

	/** A new picture or a new size is fitted again. */
	@Override
	public void onGlobalLayout() {
		// Layout passes are frequent and update clears the zoom, so it refits only when the
		// drawable or the view size differs from the last fit.
		if (imageView.getDrawable() != fittedDrawable || imageView.getWidth() != fittedWidth
				|| imageView.getHeight() != fittedHeight) {
			update();
		}
	}

	private float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		// Only suppMatrix's scale is read, so 1 means the fitted size whatever baseMatrix does.
		return values[Matrix.MSCALE_X];
	}

	/** The shown picture's rectangle in the view, or null without a picture. */
	private RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		return rect;
	}

	/** 按缩放类型重新适配，并清除缩放 */
	private void update() {
		Drawable d = imageView.getDrawable();
		fittedDrawable = d;
		fittedWidth = imageView.getWidth();
		fittedHeight = imageView.getHeight();
		baseMatrix.reset();
		suppMatrix.reset();
		float vw = fittedWidth - imageView.getPaddingLeft() - imageView.getPaddingRight();
		float vh = fittedHeight - imageView.getPaddingTop() - imageView.getPaddingBottom();
		if (d != null && vw > 0 && vh > 0) {
			float dw = d.getIntrinsicWidth();
			float dh = d.getIntrinsicHeight();
			float scale = 1f;
			switch (scaleType) {
			case CENTER:
				break;
			case CENTER_CROP:
				// Example: an 800x400 picture in a 400x300 view takes max(0.5, 0.75) = 0.75,
				// becoming 600x300, and the translate below shifts it by (400 - 600) / 2 = -100 to
				// centre it.
				scale = Math.max(vw / dw, vh / dh);
				break;
			case CENTER_INSIDE:
				// Shrinks to fit but never enlarges past the picture's own size.
				scale = Math.min(1f, Math.min(vw / dw, vh / dh));
				break;
			default:
				ScaleToFit fit = scaleType == ScaleType.FIT_START ? ScaleToFit.START
						: scaleType == ScaleType.FIT_END ? ScaleToFit.END
								: scaleType == ScaleType.FIT_XY ? ScaleToFit.FILL : ScaleToFit.CENTER;
				baseMatrix.setRectToRect(new RectF(0, 0, dw, dh), new RectF(0, 0, vw, vh), fit);
				applyMatrix();
				// setRectToRect already placed the picture, so the centring scale and translate
				// below must be skipped.
				return;
			}
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((vw - dw * scale) / 2f, (vh - dh * scale) / 2f);
		}
		applyMatrix();
	}

	private void applyMatrix() {
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		imageView.setImageMatrix(drawMatrix);
		RectF rect = getDisplayRect();
		if (matrixChangeListener != null && rect != null) {
			matrixChangeListener.onMatrixChanged(rect);
		}
	}
}
