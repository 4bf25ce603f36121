/*
 * Provides file and storage helpers for the app: extension-to-MIME lookup, recursive deletion,
 * on-demand app folders under the internal cache and files directories with an external-cache
 * option, byte copies from a path or a content URI, Java serialization to files, Gson JSON kept
 * through PreferenceStore, and name and size lookup for content URIs. The directory getters create
 * missing folders but return the File even when creation fails. Both copy methods return a success
 * flag and delete the target when it was opened but the copy did not finish. Most errors are
 * caught and logged through Logger or printed instead of thrown.
 */
package app.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.lordavia.commonapi.CommonApiManager;

import model.FileInfo;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;

@SuppressWarnings("SameParameterValue")
public abstract class FileUtils {
   /**
    * Keys are lowercase extensions without the dot and several keys share a type, such as mp3 and
    * mpga; HashMap lookup is case-sensitive, so JPG finds nothing unless the caller lowercases it
    * first.
    */
   private static final HashMap<String, String> MIME_TYPES = new HashMap<>();

   static {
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

      //pdf
      MIME_TYPES.put("pdf", "application/pdf");
      //3GP
      MIME_TYPES.put("3gp", "video/3gpp");
      //docx
      MIME_TYPES.put("docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
      //xlsx
      MIME_TYPES.put("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
      //pptx
      MIME_TYPES.put("pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
      //doc
      MIME_TYPES.put("doc", "application/msword");
      //xls
      MIME_TYPES.put("xls", "application/vnd.ms-excel");
      //ppt
      MIME_TYPES.put("ppt", "application/vnd.ms-powerpoint");
      //zip
      MIME_TYPES.put("zip", "application/zip");
   }

   // 递归删除
   public static boolean deleteRecursively(File file) {
      // Returns false for a null or nonexistent file. A directory is emptied child by child before
      // it is deleted itself, because a non-empty directory cannot be removed; the children's
      // results are ignored, so the final result only says whether the directory itself went away,
      // which fails if any child remained.
      if (file != null && file.exists()) {
         if (file.isFile()) {
            return deleteFileCompat(file);
         } else if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles gives null on an I/O error or denied access; then nothing is deleted and
            // the method falls through to false.
            if (files != null) {
               for (File f : files) {
                  deleteRecursively(f);
               }

               return deleteFileCompat(file);
            }
         }
      }
      return false;
   }

   private static boolean deleteFileCompat(File file) {
      // On API 26 and above the java.nio delete reports failures as an IOException, which is
      // logged before returning false; older versions use File.delete. In both branches true means
      // the file existed and was removed by this call.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
         try {
            return Files.deleteIfExists(Paths.get(file.getAbsolutePath()));
         } catch (IOException e) {
            Logger.logThrowable("Files.deleteIfExists error.", e);
         }
      } else {
         if (file.exists()) {
            return file.delete();
         }
      }

      return false;
   }

   //  获取内部cache下的应用目录
   public static File getAppCacheDir() {
      File dir = new File(CommonApiManager.getInstance().getContext().getCacheDir(), "acmeapp");
      // The mkdirs result is ignored, so callers get the File even if the folder could not be
      // created and must handle a later write failure themselves.
      if (!dir.exists() || !dir.isDirectory()) {
         //noinspection unused
         boolean isSuccess = dir.mkdirs();
      }

      return dir;
   }

   // 获取内部cache应用目录下的子目录
   public static File getCacheSubDir(String subDirName) {
      // mkdirs also creates the parent app folder if getAppCacheDir could not.
      File dir = new File(getAppCacheDir(), subDirName);
      // subDirName may hold separators such as a/b, since mkdirs creates every missing level.
      if (!dir.exists() || !dir.isDirectory()) {
         //noinspection unused
         boolean isSuccess = dir.mkdirs();
      }

      return dir;
   }

   /**
    * Uses the external cache only when storage reports MEDIA_MOUNTED and getExternalCacheDir
    * returns an existing directory; otherwise it falls back to getAppCacheDir. The external result
    * is the context's cache root itself, while the fallback is the acmeapp folder inside the
    * internal cache.
    */
   private static File getExternalOrCacheDir(Context context) {
      File cacheFile;

      // 如果存在外部cache目录，优先使用外部
      String state = Environment.getExternalStorageState();
      if (Environment.MEDIA_MOUNTED.equalsIgnoreCase(state)) {
         cacheFile = context.getExternalCacheDir();
         if (cacheFile != null && cacheFile.exists() && cacheFile.isDirectory()) {
            return cacheFile;
         }
      }

      // 若外部Cache目录无效留空，使用内部cache目录
      cacheFile = getAppCacheDir();

      return cacheFile;
   }

   //获取外部或内部cache的子目录
   public static File getExternalSubDir(Context context, String subDirName) {
      File externalOrCacheDir = getExternalOrCacheDir(context);

      File subDir = new File(externalOrCacheDir, subDirName);
      // Uses mkdir, not mkdirs, so a multi-level subDirName or a parent that could not be created
      // leaves the folder missing while it is still returned.
      if (!subDir.exists() || !subDir.isDirectory()) {
         //noinspection unused
         boolean isSuccess = subDir.mkdir();
      }

      return subDir;
   }

   // 获取内部files下的应用目录
   public static File getAppFilesDir() {
      // Same on-demand creation as getAppCacheDir, but under the internal files directory.
      File dir = new File(CommonApiManager.getInstance().getContext().getFilesDir(), "acmeapp");
      if (!dir.exists() || !dir.isDirectory()) {
         //noinspection unused
         boolean isSuccess = dir.mkdirs();
      }

      return dir;
   }

   // 获取内部files应用目录下的子目录
   public static File getFilesSubDir(String subDirName) {
      // mkdirs also creates the acmeapp parent if it is missing, and nested names work.
      File subDir = new File(getAppFilesDir(), subDirName);
      if (!subDir.exists() || !subDir.isDirectory()) {
         //noinspection unused
         boolean isSuccess = subDir.mkdirs();
      }

      return subDir;
   }

   /**
    * 复制单个文件
    *
    * @param oldPath String 原文件路径
    * @param newPath String 复制后路径
    * @return true once the whole file is copied
    */
   public static boolean copyFile(String oldPath, String newPath) {
      InputStream inStream = null;
      FileOutputStream fs = null;
      // copied becomes true only after the read loop reaches end of stream; it stays false when
      // the source does not exist, in which case no stream is opened and no target is created.
      boolean copied = false;

      try {
         int byteSum;

         // 文件存在时
         File file = new File(oldPath);
         if (file.exists()) {
            inStream = new FileInputStream(oldPath);
            fs = new FileOutputStream(newPath);

            byteSum = 0;
            // Copies in 1444-byte chunks: a 3000-byte file is read as 1444, 1444 and 112 bytes
            // before read returns -1.
            byte[] buffer = new byte[1444];
            int length;
            while ((length = inStream.read(buffer)) != -1) {
               // byteSum only feeds the per-chunk progress print; as an int it wraps negative
               // after about 2 GB, which affects only that printed number.
               byteSum += length;
               System.out.println(byteSum);
               fs.write(buffer, 0, length);
            }
            copied = true;
         }
      } catch (Exception e) {
         System.out.println("复制单个文件操作出错");
         e.printStackTrace();
      } finally {
         // Each stream is closed in its own try, so a failing close on the input still lets the
         // output be closed.
         if (inStream != null) {
            try {
               inStream.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
         if (fs != null) {
            try {
               fs.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }
      // A failed copy leaves no truncated target behind.
      if (!copied && fs != null) {
         // fs is non-null only once the target was opened, which creates or truncates it; a
         // missing source therefore leaves any file already at newPath untouched.
         new File(newPath).delete();
      }
      return copied;
   }


   /**
    * 读取文件，返回对象
    *
    * @param filePath 文件路径
    */
   public static Object readObject(String filePath) {
      // Returns the first object deserialized from the file, or null when the file is missing,
      // unreadable, or names a class that cannot be loaded; null can also be the stored object
      // itself. Callers cast the result and must know the type that writeObject stored.
      ObjectInputStream ois = null;
      try {
         ois = new ObjectInputStream(new FileInputStream(filePath));
         return ois.readObject();
      } catch (FileNotFoundException e) {
         Logger.logThrowable("getObjFromFile error.", e);
      } catch (IOException e) {
         Logger.logThrowable("getObjFromFile error.", e);
      } catch (ClassNotFoundException e) {
         Logger.logThrowable("getObjFromFile error.", e);
      } finally {
         // Closing the ObjectInputStream also closes the FileInputStream it wraps.
         if (ois != null) {
            try {
               ois.close();
            } catch (IOException e) {
               Logger.logThrowable("saveObjToFile error.", e);
            }
         }
      }
      return null;
   }

   /**
    * Parses the JSON that putObjectToPrefs stored under prefKey into resultClass with Gson. An
    * absent key and a null object saved by putObjectToPrefs both read back as empty text, so both
    * yield null here. Only malformed JSON is caught; resultClass must implement Serializable,
    * otherwise the cast throws ClassCastException to the caller.
    */
   public static Serializable getObjectFromPrefs(String prefKey, Class resultClass) {
      Serializable obj = null;

      String json;
      try {
         json = PreferenceStore.getInstance().getString(prefKey);
         if (TextUtils.isEmpty(json)) {
            return null;
         }

         obj = (Serializable) new Gson().fromJson(json, resultClass);
      } catch (JsonSyntaxException ex) {
         Logger.logThrowable("getObjFromSharedPreferences error.", ex);
         return null;
      }

      return obj;
   }

   /**
    * 获取uri对应的文件信息，该 Uri 需要是 uri 类型（而非 file）
    *
    * @param uri 文件uri
    */
   public static FileInfo queryFileInfo(Uri uri, Context context) {
      // Returns null when uri is null, when the query gives no cursor or no rows, or when the
      // first row has a null display name; otherwise the result holds uri, name and size from the
      // first row only.
      if (uri == null) {
         return null;
      }

      FileInfo info = null;

      // ContentProvider 方式
      Cursor cursor = context.getContentResolver().query(uri, null, null, null, null, null);
      try {
         if (cursor != null && cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
            if (!cursor.isNull(columnIndex)) {
               info = new FileInfo();
               info.setUri(uri);
               info.setDisplayName(cursor.getString(columnIndex));

               // 文件大小
               columnIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
               if (!cursor.isNull(columnIndex)) {
                  // The size comes back as text, so a SIZE of 2048 is stored as "2048" and callers
                  // parse it themselves.
                  info.setSize(cursor.getString(columnIndex));
               } else { // 如果大小字段无效那大小设为空字符串
                  info.setSize("");
               }
            }
         }
      } finally {
         // The cursor is closed in finally even if reading a column throws.
         if (cursor != null) {
            cursor.close();
         }
      }

      return info;
   }

   /**
    * Overwrites filePath with saveObj in Java serialization; saveObj and everything it references
    * must be Serializable, otherwise the NotSerializableException, an IOException, is only logged
    * and the file can be left partly written. Nothing is returned, so callers cannot tell whether
    * the write succeeded; readObject reads it back.
    */
   public static void writeObject(Object saveObj, String filePath) {
      ObjectOutputStream oos = null;
      try {
         oos = new ObjectOutputStream(new FileOutputStream(filePath));
         oos.writeObject(saveObj);
      } catch (FileNotFoundException e) {
         Logger.logThrowable("saveObjToFile error.", e);
      } catch (IOException e) {
         Logger.logThrowable("saveObjToFile error.", e);
      } finally {
         if (oos != null) {
            try {
               oos.close();
            } catch (IOException e) {
               Logger.logThrowable("saveObjToFile error.", e);
            }
         }
      }
   }

   /**
    * Goes through putString2, which uses apply: a read right after sees the new value from memory
    * while the disk write may still be pending. A null object stores empty text, which
    * getObjectFromPrefs turns back into null.
    */
   public static void putObjectToPrefs(Object saveObj, String prefKey) {
      String json = "";
      if (saveObj != null) {
         json = new Gson().toJson(saveObj);
      }

      PreferenceStore.getInstance().putString2(prefKey, json);
   }

   /**
    * 将uri写入到文件
    *
    * @param uri    uri
    * @param targetFile 目标文件
    * @return true once the whole content is copied
    */
   public static boolean copyUriToFile(Uri uri, File targetFile) {
      // Failures are printed and false is returned; a partial target is deleted.
      ParcelFileDescriptor parcelFd = null;
      FileInputStream is = null;
      FileOutputStream os = null;
      boolean copied = false;

      // Only IOException, including FileNotFoundException from openFileDescriptor, is caught; a
      // SecurityException from a provider that denies read access reaches the caller.
      try {
         // 用uri打开文件
         parcelFd = CommonApiManager.getInstance().getContext().getContentResolver()
                 .openFileDescriptor(uri, "r");
         if (parcelFd == null) {
            Logger.logVerbose("read Uri file error");
            // Returning here still runs the finally block; os is still null, so the target is
            // neither created nor deleted.
            return false;
         }

         FileDescriptor fd = parcelFd.getFileDescriptor();

         // 从文件fd中读取内容，并将内容写入到目标文件
         os = new FileOutputStream(targetFile);
         is = new FileInputStream(fd);
         byte[] buf = new byte[8192];
         int len;
         // A 20000-byte source is copied as 8192, 8192 and 3616 bytes, and the loop ends when read
         // returns -1.
         while ((len = is.read(buf)) > 0) {
            os.write(buf, 0, len);
         }
         os.flush();
         copied = true;
      } catch (IOException e) {
         e.printStackTrace();
      } finally {
         // Each resource is closed in its own try so one failing close does not skip the others.
         if (os != null) {
            try {
               os.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
         if (is != null) {
            try {
               is.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
         if (parcelFd != null) {
            try {
               parcelFd.close();
            } catch (IOException e) {
               Logger.logThrowable("parcelFd.close error! ", e);
            }
         }
      }
      if (!copied && os != null) {
         // os is non-null only once the target was created or truncated, so an interrupted copy
         // deletes it, while a descriptor that could not be opened leaves the target as it was.
         targetFile.delete();
      }
      return copied;
   }
}
