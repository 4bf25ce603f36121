/*
 * Saves the live AR view as an image and reports failures when the AR session cannot start.
 * captureScreenshot copies the scene view's surface into a bitmap and writes it through
 * ImageFiles. It then records a PictureInfo row in the app database and broadcasts a refresh
 * action, with a toast for each outcome. handleSessionException picks a dialog title from the
 * exception type, marks AR unusable in MeasureCounter, and ends the host activity once the user
 * confirms.
 */
package com.lordavia.mi.ar

import android.content.Intent
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.PixelCopy
import android.widget.Toast
import com.google.ar.core.exceptions.UnavailableApkTooOldException
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException
import com.google.ar.core.exceptions.UnavailableException
import com.google.ar.core.exceptions.UnavailableSdkTooOldException
import com.google.ar.sceneform.ux.ArFragment
import com.lordavia.camerarange.R
import com.lordavia.camerarange.db.xddistance.PictureInfo
import com.lordavia.common.MyApp
import app.common.BroadcastHelper
import app.camera.CameraController2
import app.util.ImageFiles
import app.util.MeasureCounter
import dialog.TipDialog
import java.text.SimpleDateFormat
import java.util.Date

class MyArFragment : ArFragment() {

    fun captureScreenshot() {
        arSceneView.apply {
            // The bitmap matches the scene view's current size in ARGB_8888, so every pixel of the
            // surface has a slot.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // PixelCopy finishes asynchronously, and the callback runs on the main-looper handler
            // passed below, so the toasts and the database insert happen on the main thread.
            PixelCopy.request(holder.surface, bitmap, { copyResult ->
                if (copyResult == PixelCopy.SUCCESS) {
                    val savePath = ImageFiles.saveImage(this@MyArFragment.context, bitmap)
                    // An empty or null path from saveImage counts as failure. The return leaves
                    // only the callback, so no database row or broadcast is made.
                    if (TextUtils.isEmpty(savePath)) {
                        Toast.makeText(this@MyArFragment.context, getString(R.string.save_fail), Toast.LENGTH_SHORT).show()
                        return@request
                    }
                    val df1 = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    // A null id is passed, and the timestamp is local time formatted as
                    // year-month-day hours:minutes:seconds.
                    val pInfo = PictureInfo(null, savePath, getString(R.string.ar), df1.format(Date()), "ar")
                    MyApp.getDaoSession().pictureInfoDao.insert(pInfo)
                    val intent = Intent()
                    intent.action = CameraController2.REFRESH_ACTION
                    // Sent only after the insert, so any receiver of REFRESH_ACTION can already
                    // read the new row.
                    BroadcastHelper.sendBroadcast2(intent)
                    Toast.makeText(this@MyArFragment.context, getString(R.string.save_success), Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(this@MyArFragment.context, getString(R.string.save_fail), Toast.LENGTH_SHORT).show()
                }
            }, Handler(Looper.getMainLooper()))
        }
    }

    override fun handleSessionException(sessionException: UnavailableException) {
        val builder = TipDialog(context)
        // Each branch, including the fallback, sets AR unusable; the branches differ only in the
        // dialog title.
        when (sessionException) {
            is UnavailableArcoreNotInstalledException -> {
                builder.setTitle(getString(R.string.ar_err_tips_1))
                MeasureCounter.setArUsable(false)
            }
            is UnavailableApkTooOldException -> {
                builder.setTitle(getString(R.string.ar_err_tips_2))
                MeasureCounter.setArUsable(false)
            }
            is UnavailableSdkTooOldException -> {
                builder.setTitle(getString(R.string.ar_err_tips_3))
                MeasureCounter.setArUsable(false)
            }
            is UnavailableDeviceNotCompatibleException -> {
                builder.setTitle(getString(R.string.ar_err_tips_4))
                MeasureCounter.setArUsable(false)
            }
            else -> {
                val title = getString(R.string.ar_err_tips_5)
                sessionException.toString()
                MeasureCounter.setArUsable(false)
                builder.setTitle(title)
            }
        }
        // Confirming finishes the host activity; if the fragment is detached, activity is null and
        // nothing happens.
        builder.setPositiveButton(R.string.ok) { _ -> activity?.finish() }
        builder.show()
    }

}
