/*
 * Gives read-only access to a camera table shipped as an asset database. The first getIntance call
 * creates the single instance and copies camera.db from assets into the app's files directory,
 * recording its path. findall then opens that file read-only on every call and turns each
 * CameraDeatil row into a CameraInfo. The only way to get an instance is getIntance, so the copy
 * step always runs before any findall.
 */
package com.lordavia.camerarange.db.xddistance;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class CameraInfoImpl {
    /**
     * Single shared instance, held in a static field that has the same name as the class.
     */
    private static CameraInfoImpl CameraInfoImpl = null;
    private CameraInfoImpl(){

    }
    /**
     * Only the first call uses the context and copies the database. If that copy fails, the
     * instance is still kept and later calls do not retry the copy.
     */
    public static CameraInfoImpl getIntance(Context context){
        if (CameraInfoImpl==null){
            CameraInfoImpl = new CameraInfoImpl();
            //初始化
            copyDbToSD(context);
        }
        return CameraInfoImpl;
    }

    /**
     * 找到所有相机数据
     */
    public List<CameraInfo> findall(){
        Cursor cursor = null;
        SQLiteDatabase db = null;
        List<CameraInfo> mlist = new ArrayList<>();
        try{
            // Opens the file per call and closes it in finally, so no connection stays open
            // between calls.
            db = SQLiteDatabase.openDatabase(path ,null, SQLiteDatabase.OPEN_READONLY);
            cursor = db.query("CameraDeatil",
                    null,
                    null,
                    null,
                    null,
                    null,
                    null,
                    null);
            // Walks every row of the table with no filter or ordering, so the list follows the
            // table's stored row order.
            while(cursor.moveToNext()) {
                CameraInfo cameraInfo = new CameraInfo();
                // getColumnIndex gives -1 for an absent column, and the read then throws. The
                // catch below swallows that exception, so findall returns only the rows built so
                // far, often an empty list.
                cameraInfo.setId(cursor.getInt(cursor.getColumnIndex("id")));
                cameraInfo.setType(cursor.getString(cursor.getColumnIndex("type")));
                cameraInfo.setScale(cursor.getString(cursor.getColumnIndex("scale")));
                cameraInfo.setDia(cursor.getString(cursor.getColumnIndex("dia")));
                cameraInfo.setCaterconrner(cursor.getString(cursor.getColumnIndex("catercorner")));
                cameraInfo.setWidth(cursor.getString(cursor.getColumnIndex("width")));
                cameraInfo.setHeight(cursor.getString(cursor.getColumnIndex("height")));
                cameraInfo.setFocalparameter(cursor.getString(cursor.getColumnIndex("focalparameter")));
                mlist.add(cameraInfo);
            }
        }catch (Exception e){
        }finally {
            if (cursor!=null){
                cursor.close();
            }
            if (db!=null){
                db.close();
            }
        }
        return mlist;
    }
    /**
     * findall reads this path; copyDbToSD sets it to the file it writes under getFilesDir(), which
     * differs from this default for another user or host.
     */
    private static String path = "/data/data/com.lordavia.distancemeter/files/camera.db";

    private static void copyDbToSD(Context context) {
        File file = null;
        try{
            file = new File(context.getFilesDir(),"camera.db");
            // The path is set before the existence check, so findall reads this copy even when a
            // copy from an earlier run already exists.
            path = file.getPath();
            // An existing copy is never overwritten, so a changed asset database reaches only
            // installs that have no copy yet.
            if (file.exists()){
                return;
            }
            InputStream inputStream =  context.getAssets().open("camera.db");
            FileOutputStream fos = new FileOutputStream(file);
            byte[] buff = new byte[1024];
            int len = 0 ;
            // Copies in 1024-byte chunks until read returns -1 at end of stream, writing only the
            // len bytes actually read.
            while((len = inputStream.read(buff))!=-1){
                fos.write(buff,0,len);
            }
            fos.close();
            inputStream.close();
        }catch (Exception e){
            e.printStackTrace();
            // Removes a partly written file so that the exists check on a later start does not
            // accept it and the copy can run again.
            if (file != null){
                file.delete();
            }
        }
    }
}
