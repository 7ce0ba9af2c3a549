/*
 * Takes a screenshot of the default display by calling Surface's two-int screenshot method through
 * reflection, sized from the window manager's base display size and rotation. On a rotated display
 * it captures at the rotated size, then draws the image back into a base-size bitmap, turned by
 * the same quarter turns. Reflection failures are printed and give a null bitmap. The stored
 * context is never used by captureScreen, which is static.
 */
package com.torrolix.and.keymapper.keymapper_service;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Build;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.view.Display;
import android.view.IWindowManager;
import android.view.Surface;

import java.lang.reflect.Method;

public class ScreenCapture {
    /**
     * Context to use.
     */
    private Context mContext;

    public static class CaptureException extends Exception {
        private static final long serialVersionUID = 817619670694055224L;

        public CaptureException() {
            super();
        }

        public CaptureException(String detailMessage, Throwable throwable) {
            super(detailMessage, throwable);
        }

        public CaptureException(String detailMessage) {
            super(detailMessage);
        }

        public CaptureException(Throwable throwable) {
            super(throwable);
        }

    }

    public ScreenCapture(Context pContext) {
        mContext = pContext;
    }


    /**
     * Returns null below API 11 or when the reflective call fails; a RemoteException from the
     * window manager calls propagates to the caller.
     */
    public static Bitmap captureScreen() throws RemoteException {
        Bitmap bitmap = null;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return bitmap;
        }
        IWindowManager iWindowManager = IWindowManager.Stub.asInterface(ServiceManager.checkService(Context.WINDOW_SERVICE));

        Point point = new Point();
        iWindowManager.getBaseDisplaySize(Display.DEFAULT_DISPLAY, point);
        int width = point.x;
        int height = point.y;
        // Rotation is a count of quarter turns, turned into degrees below by multiplying by 90.
        int rotation = iWindowManager.getRotation();
        if (rotation == 0) {
            try {
                Method captureScreenMethod = Surface.class.getDeclaredMethod("screenshot", int.class, int.class);
                bitmap = (Bitmap) captureScreenMethod.invoke(null, width, height);

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Rotating the size vector gives the capture size for this orientation: 1080x1920 at
            // rotation 1 maps under preRotate(90) to (-1920, 1080), and abs gives 1920x1080.
            float[] coords = { width, height };
            Matrix matrix = new Matrix();
            matrix.reset();
            matrix.preRotate(rotation * 90);
            matrix.mapPoints(coords);
            coords[0] = Math.abs(coords[0]);
            coords[1] = Math.abs(coords[1]);

            try {
                Method captureScreenMethod = Surface.class.getDeclaredMethod("screenshot", int.class, int.class);
                bitmap = (Bitmap) captureScreenMethod.invoke(null, (int) coords[0], (int) coords[1]);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Rotate the capture back, since width/height change between orientations
            if (bitmap != null) {
                // The origin moves to the result's center, the canvas rotates, and it shifts back
                // by half the capture size so both centers meet.
                Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(result);
                canvas.translate(result.getWidth() / 2, result.getHeight() / 2);
                canvas.rotate(rotation * 90);
                canvas.translate(-coords[0] / 2, -coords[1] / 2);
                canvas.drawBitmap(bitmap, 0, 0, null);
                canvas.save();
                bitmap = result;
            }
        }
        return bitmap;
    }
}
