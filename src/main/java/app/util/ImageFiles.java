/*
 * Saves bitmaps as JPEG files and offers a lookup table from file extension to MIME type.
 * saveImage takes its target file from FileUtils.getOutputFile and reports failure as a null path
 * after logging it. MIME_TYPES is a public, mutable map filled once in the static initializer.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import app.common.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

public abstract class ImageFiles {
    /**
     * Raw map from a lower-case extension without a dot to its MIME type; get returns null for any
     * key not listed, upper-case ones included.
     */
    public static final HashMap MIME_TYPES = new HashMap();

    /**
     * Writes the bitmap as JPEG at quality 100 into a file from FileUtils.getOutputFile(1). Returns
     * its absolute path, or null if creating, opening, compressing or flushing throws. The context
     * argument is not read.
     */
    public static String saveImage(Context context, Bitmap bitmap) {
        // Starts as null so the finally block skips close when the file or stream could not be
        // created.
        FileOutputStream fileOutputStream = null;
        try {
            System.currentTimeMillis();
            File file = FileUtils.getOutputFile(1);
            fileOutputStream = new FileOutputStream(file);
            // Quality 100 is the highest JPEG setting; flush runs before the path is returned, and
            // close follows in the finally block.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            Logger.logThrowable("saveImageToGallery compress error!", e);
            return null;
        } finally {
            if (fileOutputStream != null) {
                try {
                    // A close failure is only logged and does not change the value already
                    // returned.
                    fileOutputStream.close();
                } catch (IOException e) {
                    Logger.logThrowable("saveImageToGallery compress error!", e);
                }
            }
        }
    }

    static {
        // Some types have two keys: mov and qt both give video/quicktime, and mp3 and mpga both
        // give audio/mpeg.
        MIME_TYPES.put("avi", "video/x-msvideo");
        MIME_TYPES.put("bmp", "image/bmp");
        MIME_TYPES.put("gif", "image/gif");
        MIME_TYPES.put("jpg", "image/jpeg");
        MIME_TYPES.put("mov", "video/quicktime");
        MIME_TYPES.put("mp3", "audio/mpeg");
        MIME_TYPES.put("mp4", "video/mp4");
        MIME_TYPES.put("mpeg", "video/mpeg");
        MIME_TYPES.put("mpga", "audio/mpeg");
        MIME_TYPES.put("pbm", "image/x-portable-bitmap");
        MIME_TYPES.put("pcm", "audio/x-pcm");
        MIME_TYPES.put("pgm", "image/x-portable-graymap");
        MIME_TYPES.put("pict", "image/pict");
        MIME_TYPES.put("png", "image/png");
        MIME_TYPES.put("pnm", "image/x-portable-anymap");
        MIME_TYPES.put("pntg", "image/x-macpaint");
        MIME_TYPES.put("ppm", "image/x-portable-pixmap");
        MIME_TYPES.put("qt", "video/quicktime");
        MIME_TYPES.put("ra", "audio/x-pn-realaudio");
        MIME_TYPES.put("ras", "image/x-cmu-raster");
        MIME_TYPES.put("snd", "audio/basic");
        MIME_TYPES.put("txt", "text/plain");
        MIME_TYPES.put("tiff", "image/tiff");
        MIME_TYPES.put("wav", "audio/x-wav");
        MIME_TYPES.put("wbmp", "image/vnd.wap.wbmp");
        MIME_TYPES.put("pdf", "application/pdf");
        MIME_TYPES.put("3gp", "video/3gpp");
        MIME_TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        MIME_TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        MIME_TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        MIME_TYPES.put("doc", "application/msword");
        MIME_TYPES.put("xls", "application/vnd.ms-excel");
        MIME_TYPES.put("ppt", "application/vnd.ms-powerpoint");
        MIME_TYPES.put("zip", "application/zip");
    }
}
