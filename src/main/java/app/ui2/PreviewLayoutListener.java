package app.ui2;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Size;
import android.view.ViewTreeObserver;

import com.melsatro.app.CameraActivity;

/**
 * One-shot layout listener that fits a preview buffer of the given size into previewTexture
 * according to the display rotation.
 */
public final class PreviewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public final Size size;
        public final CameraActivity activity;

        public PreviewLayoutListener(CameraActivity activity, Size size) {
            this.activity = activity;
            this.size = size;
        }

        @Override
        public final void onGlobalLayout() {
            // previewTexture is dereferenced here, before the null check below.
            final int width = activity.previewTexture.getWidth();
            final int height = activity.previewTexture.getHeight();

            if (activity.previewTexture != null && size != null) {
                // Get the current rotation of the display
                int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
                // Create a transformation matrix from the input size to the output size
                Matrix matrix = new Matrix();

                // Create a RectF representing the view and the target size buffer
                RectF viewRect = new RectF(0, 0, width, height);
                // The buffer rectangle uses size with width and height swapped.
                RectF bufferRect = new RectF(0, 0, size.getHeight(), size.getWidth());

                // Get the center coordinates of the view
                float centerX = viewRect.centerX();
                float centerY = viewRect.centerY();

                // Rotations 1 and 3 are the 90 and 270 degree display rotations. (1 - 2) * 90
                // gives -90 and (3 - 2) * 90 gives 90.
                if (1 == rotation || 3 == rotation) {
                    // Mapping between view and buffer rectangles
                    bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
                    // The larger ratio is used so the preview fills the view, cropping the other
                    // axis. Example: a 1080x1920 view with a 1920x1080 size gives max(1920/1080,
                    // 1080/1920) ≈ 1.78.
                    matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);

                    // Calculate the scale factor to fit the view while maintaining the aspect ratio
                    float scale = Math.max((float) height / size.getHeight(), (float) width / size.getWidth());

                    // Apply the scale using the view's center coordinates
                    matrix.postScale(scale, scale, centerX, centerY);

                    // Calculate the rotation degrees based on device orientation
                    int rotationDegrees = (rotation - 2) * 90;

                    // Apply the rotation using the view's center coordinates
                    matrix.postRotate(rotationDegrees, centerX, centerY);
                } else if (2 == rotation) {
                    // Rotate the surface by 180 degrees
                    matrix.postRotate(180, centerX, centerY);
                } else {
                    // Mapping between view and buffer rectangles
                    bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
                    // Rotation 0 uses the same mapping and scale as the 90 and 270 cases, with no
                    // turn. Rotation 2 only turns the image 180 degrees and is not scaled.
                    matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);

                    // Calculate the scale factor to fit the view while maintaining the aspect ratio
                    float scale = Math.max((float) height / size.getHeight(), (float) width / size.getWidth());

                    // Apply the scale using the view's center coordinates
                    matrix.postScale(scale, scale, centerX, centerY);

                    // No rotation in the natural orientation
                    int rotationDegrees = 0;

                    // Apply the rotation using the view's center coordinates
                    matrix.postRotate(rotationDegrees, centerX, centerY);
                }
                activity.previewTexture.setTransform(matrix);
            }

            // Remove the listener once used
            activity.previewTexture.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
