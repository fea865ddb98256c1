// Stand-in for the camera helper library (com.mindorks.paracamera): asks the device's camera app
// for a photo written to a file of the app and reads it back scaled and turned upright. The file
// is shared through androidx FileProvider, authority "<package>.imageprovider" (manifest provider
// with @xml/camera_paths). The compression setter is taken for the caller's chain; the photo is
// read, not rewritten.
package com.mindorks.paracamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import java.io.File;

public class Camera {

    /** The request code a camera uses unless it is given another. */
    public static final int REQUEST_TAKE_PHOTO = 1234;

    private final Activity activity;
    private final Builder builder;
    private final File file;

    private Camera(Activity activity, Builder builder) {
        this.activity = activity;
        this.builder = builder;
        File dir = new File(activity.getFilesDir(), builder.directory);
        file = new File(dir, builder.name + "." + builder.imageFormat);
    }

    public void takePicture() {
        file.getParentFile().mkdirs();
        Uri uri = FileProvider.getUriForFile(activity,
                activity.getPackageName() + ".imageprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, builder.requestCode);
    }

    /** The photo scaled to the image height; null when no photo was written. */
    public Bitmap getCameraBitmap() {
        if (!file.exists()) return null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), opts);
        if (opts.outHeight <= 0) return null;
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = Math.max(1, opts.outHeight / builder.imageHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), opts);
        if (bitmap == null) return null;
        int width = Math.max(1, bitmap.getWidth() * builder.imageHeight / bitmap.getHeight());
        bitmap = Bitmap.createScaledBitmap(bitmap, width, builder.imageHeight, true);
        return builder.correctOrientation ? upright(bitmap) : bitmap;
    }

    private Bitmap upright(Bitmap bitmap) {
        int degrees = 0;
        try {
            switch (new ExifInterface(file.getPath()).getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: degrees = 90; break;
                case ExifInterface.ORIENTATION_ROTATE_180: degrees = 180; break;
                case ExifInterface.ORIENTATION_ROTATE_270: degrees = 270; break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public void deleteImage() {
        file.delete();
    }

    public static class Builder {
        private boolean correctOrientation;
        private int requestCode = REQUEST_TAKE_PHOTO;
        private String directory = "";
        private String name = "photo";
        private String imageFormat = "jpeg";
        private int compression = 100;
        private int imageHeight = 1000;

        public Builder resetToCorrectOrientation(boolean reset) {
            correctOrientation = reset;
            return this;
        }

        public Builder setTakePhotoRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public Builder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        public Builder setImageFormat(String imageFormat) {
            this.imageFormat = imageFormat;
            return this;
        }

        public Builder setCompression(int compression) {
            this.compression = compression;
            return this;
        }

        public Builder setImageHeight(int imageHeight) {
            this.imageHeight = imageHeight;
            return this;
        }

        public Camera build(Activity activity) {
            return new Camera(activity, this);
        }
    }
}
