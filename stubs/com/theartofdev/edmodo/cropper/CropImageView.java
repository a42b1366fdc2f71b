// Stand-in for Android Image Cropper's CropImageView (not served): shows the picture with a centred crop window
// of the set aspect ratio and writes that part of the picture as a JPEG to the given Uri.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends FrameLayout {

    public enum Guidelines { ON_TOUCH, ON }

    public enum CropShape { RECTANGLE, OVAL }

    public enum ScaleType { FIT_CENTER }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /** Outcome of a crop: the Uri written to, or null when the crop failed. */
    public static class CropResult {
        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }

    private static final float WINDOW_PADDING = 0.1f;

    private final ImageView imageView;
    private final CropOverlay overlay;
    private final ProgressBar progressBar;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Bitmap bitmap;
    private int aspectRatioX = 1;
    private int aspectRatioY = 1;
    private boolean fixedAspectRatio;
    private Guidelines guidelines = Guidelines.ON_TOUCH;
    private CropShape cropShape = CropShape.RECTANGLE;
    private boolean showProgressBar = true;
    private OnCropImageCompleteListener completeListener;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlay = new CropOverlay(context);
        addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        fixedAspectRatio = true;
        overlay.invalidate();
    }

    public void setFixedAspectRatio(boolean fixedAspectRatio) {
        this.fixedAspectRatio = fixedAspectRatio;
        overlay.invalidate();
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        overlay.invalidate();
    }

    public void setCropShape(CropShape cropShape) {
        this.cropShape = cropShape;
        overlay.invalidate();
    }

    public void setScaleType(ScaleType scaleType) {
        // The argument is ignored and the picture is always fit-centred. The library honours the
        // scale type it is given.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }

    /** The window is never zoomed into here, so this changes nothing. */
    public void setAutoZoomEnabled(boolean autoZoomEnabled) {
    }

    public void setShowProgressBar(boolean showProgressBar) {
        this.showProgressBar = showProgressBar;
        if (!showProgressBar) {
            progressBar.setVisibility(GONE);
        }
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        completeListener = listener;
    }

    /** Decodes the picture off the main thread, then shows it; a null Uri clears the view. */
    public void setImageUriAsync(Uri uri) {
        if (uri == null) {
            bitmap = null;
            imageView.setImageBitmap(null);
            overlay.invalidate();
            return;
        }
        setProgressVisible(true);
        Context context = getContext();
        new Thread(() -> {
            Bitmap decoded = null;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                // The picture is decoded at full size and as stored. The library samples it down
                // to the view's size and turns it by its EXIF orientation; this stub does neither.
                decoded = BitmapFactory.decodeStream(in);
            } catch (Exception ignored) {
                // An unreadable picture leaves the view empty.
            }
            Bitmap result = decoded;
            mainHandler.post(() -> {
                bitmap = result;
                imageView.setImageBitmap(result);
                setProgressVisible(false);
                overlay.invalidate();
            });
        }).start();
    }

    /** Writes the part of the picture inside the crop window to saveUri, then tells the listener. */
    public void saveCroppedImageAsync(Uri saveUri) {
        Bitmap source = bitmap;
        setProgressVisible(true);
        Context context = getContext();
        new Thread(() -> {
            Uri written = null;
            if (source != null) {
                Rect window = cropWindow(source.getWidth(), source.getHeight());
                Bitmap cropped = Bitmap.createBitmap(source, window.left, window.top,
                        window.width(), window.height());
                try (OutputStream out = context.getContentResolver().openOutputStream(saveUri)) {
                    if (out != null && cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                        written = saveUri;
                    }
                } catch (Exception ignored) {
                    // The result then carries no Uri.
                }
            }
            CropResult result = new CropResult(written);
            mainHandler.post(() -> {
                setProgressVisible(false);
                if (completeListener != null) {
                    completeListener.onCropImageComplete(this, result);
                }
            });
        }).start();
    }

    private void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible && showProgressBar ? VISIBLE : GONE);
    }

    /**
     * The crop window in picture coordinates: centred, inset by the padding ratio, and of the set
     * aspect ratio when it is fixed.
     */
    private Rect cropWindow(int width, int height) {
        float availableW = width * (1 - 2 * WINDOW_PADDING);
        float availableH = height * (1 - 2 * WINDOW_PADDING);
        float w = availableW;
        float h = availableH;
        if (fixedAspectRatio && aspectRatioX > 0 && aspectRatioY > 0) {
            float ratio = (float) aspectRatioX / aspectRatioY;
            if (availableW / availableH > ratio) {
                w = availableH * ratio;
            } else {
                h = availableW / ratio;
            }
        }
        int cw = Math.max(1, Math.round(w));
        int ch = Math.max(1, Math.round(h));
        int left = (width - cw) / 2;
        int top = (height - ch) / 2;
        return new Rect(left, top, left + cw, top + ch);
    }

    /** Dims the picture outside the crop window and outlines the window. */
    private class CropOverlay extends View {
        private final Paint shade = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint guide = new Paint(Paint.ANTI_ALIAS_FLAG);

        CropOverlay(Context context) {
            super(context);
            shade.setColor(Color.argb(119, 0, 0, 0));
            border.setColor(Color.argb(170, 255, 255, 255));
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
            guide.setColor(Color.argb(170, 255, 255, 255));
            guide.setStrokeWidth(context.getResources().getDisplayMetrics().density);
        }

        /**
         * This overlay only draws and takes no touches. Unlike in the library, the crop window
         * cannot be moved or resized, and ON_TOUCH guidelines never show.
         */
        @Override
        protected void onDraw(Canvas canvas) {
            Bitmap shown = bitmap;
            if (shown == null || getWidth() == 0 || getHeight() == 0) {
                return;
            }
            // Where FIT_CENTER puts the picture in this view.
            float scale = Math.min((float) getWidth() / shown.getWidth(),
                    (float) getHeight() / shown.getHeight());
            float dx = (getWidth() - shown.getWidth() * scale) / 2;
            float dy = (getHeight() - shown.getHeight() * scale) / 2;
            Rect window = cropWindow(shown.getWidth(), shown.getHeight());
            RectF rect = new RectF(dx + window.left * scale, dy + window.top * scale,
                    dx + window.right * scale, dy + window.bottom * scale);

            Path outside = new Path();
            outside.setFillType(Path.FillType.EVEN_ODD);
            outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
            if (cropShape == CropShape.OVAL) {
                outside.addOval(rect, Path.Direction.CW);
            } else {
                outside.addRect(rect, Path.Direction.CW);
            }
            canvas.drawPath(outside, shade);
            if (cropShape == CropShape.OVAL) {
                canvas.drawOval(rect, border);
            } else {
                canvas.drawRect(rect, border);
            }
            if (guidelines == Guidelines.ON) {
                for (int i = 1; i < 3; i++) {
                    float x = rect.left + rect.width() * i / 3;
                    float y = rect.top + rect.height() * i / 3;
                    canvas.drawLine(x, rect.top, x, rect.bottom, guide);
                    canvas.drawLine(rect.left, y, rect.right, y, guide);
                }
            }
        }
    }
}
