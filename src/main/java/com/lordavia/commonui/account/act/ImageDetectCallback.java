/*
 * Receives the result of the avatar content check that uploadCroppedHead subscribes to, and
 * decides through the owner's imagePassed flag whether the cropped image may be uploaded. A failed
 * request or a nonzero error code rejects the image; with code zero, any prediction marked as a
 * hit rejects it. On acceptance it decodes the crop from the owner's cropUri, shows it, stores a
 * new remote name in pendingHeadName and starts uploadHeadImage on a new thread. It keeps no state
 * of its own and works only through the owner's package-private fields.
 */
package com.lordavia.commonui.account.act;

import app.common.Logger;
import app.common.PreferenceStore;

import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.lordavia.commonapi.CommonApiManager;
import com.lordavia.commonapi.entiy.ToutiaoResponse;
import com.lordavia.commonui.R;

import reactive.ResponseObserver;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import io.reactivex.disposables.Disposable;

class ImageDetectCallback implements ResponseObserver {
    final UserInfoActivity owner;

    ImageDetectCallback(UserInfoActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(Object obj) {
        // The cast assumes the check emits only detection responses; any other item type would
        // throw ClassCastException here.
        handleDetectResponse((ToutiaoResponse) obj);
    }

    @Override
    public void onError(Throwable e) {
        String.valueOf(e);
        // A failed request counts as a rejected image, so no upload starts, and the progress
        // dialog opened before the check is closed.
        owner.imagePassed = false;
        owner.dismissProgress();
        Toast.makeText(owner, R.string.user_err, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onComplete() {

    }

    public void handleDetectResponse(ToutiaoResponse r) {
        StringBuilder builder = (new StringBuilder()).append("getPredicts:");
        List predicts = r.getPredicts();
        builder.append(predicts);
        builder = (new StringBuilder()).append("getError:");
        int error = r.getError();
        builder.append(error);
        builder = (new StringBuilder()).append("getMessage:");
        String message = r.getMessage();
        builder.append(message);
        // Code 2 also blanks a stored token preference; since 2 is nonzero, the image is still
        // rejected by the branch below.
        if (r.getError() == 2) {
            PreferenceStore.getInstance().putString2("KEY_TOUTIAO_TOKEN_ESPIRESAt", "");
            Logger.logTagged("ToutiaoResponse", "Token异常,重新请求");
        }

        // Reset to true first because an earlier check may have left it false; the branches below
        // only ever clear it.
        this.owner.imagePassed = true;

        if (r.getError() != 0) {
            this.owner.imagePassed = false;
            Toast.makeText(this.owner, R.string.user_err, Toast.LENGTH_LONG).show();
        } else {
            int i = 0;
            int s = r.getPredicts().size();

            // The scan does not stop at the first hit, so two hits show the rejection toast twice.
            while (i < s) {
                if (((ToutiaoResponse.predicts) r.getPredicts().get(i)).isHit()) {
                    this.owner.imagePassed = false;
                    Toast.makeText(this.owner, R.string.user_no, Toast.LENGTH_LONG).show();
                }

                ++i;
            }
        }

        Logger.log("ToutiaoResponse detection:" + this.owner.imagePassed);
        this.owner.dismissProgress();
        if (this.owner.imagePassed) {
            try {
                final UserInfoActivity owner = this.owner;
                // The crop output is a file: URI built in startCrop, so its path names the file on
                // disk that uploadHeadImage reads.
                owner.localHeadPath = owner.cropUri.getPath();

                InputStream in = owner.getContentResolver().openInputStream(owner.cropUri);
                // The stream is closed in finally even if decoding throws, and a failure to close
                // is ignored.
                try {
                    owner.headBitmap = BitmapFactory.decodeStream(in);
                } finally {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
                owner.userImage.setImageBitmap(owner.headBitmap);
                // A new path under the user's id becomes the remote file name used by
                // uploadHeadImage.
                owner.pendingHeadName = CommonApiManager.getUserManager().buildUserInfoImagePath();
                // The upload blocks its thread and its callbacks return to the UI thread, so it runs
                // on a worker thread (this result arrives on the main thread).
                new Thread(() -> owner.uploadHeadImage(owner.currentUser)).start();
            } catch (FileNotFoundException e) {
                // A missing crop file shows the generic error toast and skips the upload.
                this.owner.dismissProgress();
                Logger.logStackTrace("裁剪图片出错。", e);
                Toast.makeText(this.owner, R.string.user_err, Toast.LENGTH_LONG).show();
            }

        }

    }

}
