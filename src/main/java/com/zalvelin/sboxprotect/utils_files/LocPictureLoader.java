/*
 * Reads the picture stored inside a media file with MediaMetadataRetriever, decodes it to a Bitmap
 * and sets it on the given ImageView. When there is no picture, it uses the resource given to the
 * constructor. The work runs on the calling thread, and the method returns the bitmap it set.
 */
package com.zalvelin.sboxprotect.utils_files;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

/**
 * Shows the picture embedded in a media file (an album cover) in an ImageView, or the default
 * image when it has none.
 */
public class LocPictureLoader {

    private static final String TAG = "LocPictureLoader";

    private Context mContext;
    private int mDefaultRes;

    public LocPictureLoader(Context context, int defaultRes, boolean isVideo) {
        mContext = context;
        mDefaultRes = defaultRes;
    }

    public Bitmap load(String path, ImageView imageView) {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // Null when the file has no embedded picture, which leads to the default image.
            byte[] picture = retriever.getEmbeddedPicture();
            if (picture != null) {
                bitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
            }
        } catch (Exception e) {
            AppLogs.e(TAG, "load Exception: " + e.toString());
        } finally {
            try {
                // release has its own try, so an error while releasing cannot lose a bitmap
                // already decoded.
                retriever.release();
            } catch (Exception e) {
            }
        }
        if (bitmap == null) {
            // Also used when setDataSource or decoding threw, since bitmap is still null then.
            bitmap = BitmapFactory.decodeResource(mContext.getResources(), mDefaultRes);
        }
        imageView.setImageBitmap(bitmap);
        return bitmap;
    }
}
