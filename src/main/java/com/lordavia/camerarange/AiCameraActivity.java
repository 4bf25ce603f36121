/*
 * Shows a CameraX back-camera preview and either captures a photo to a file or lets the user pick
 * one from the gallery. Either way it hands the image URI to ImageCropActivity together with the
 * TYPE extra it received. onCreate closes the screen without the camera permission. Otherwise
 * startCamera obtains the ProcessCameraProvider asynchronously, and bindCameraProvider then
 * bindCamera attach the capture, analysis and preview use cases to this activity's lifecycle. The
 * camera and imageCapture fields stay null until that binding finishes, which is why the flash and
 * shutter handlers check them. hasPhoto records whether the crop source is a captured file whose
 * path is passed on as well.
 */
package com.lordavia.camerarange;

import app.common.Logger;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraControl;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.FocusMeteringAction;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.MeteringPoint;
import androidx.camera.core.MeteringPointFactory;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.common.util.concurrent.ListenableFuture;
import com.lordavia.common.act.BaseActivity;

import java.io.File;
import java.util.concurrent.ExecutionException;

import app.util.FileUtils;
import util.PermissionUtils;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class AiCameraActivity extends BaseActivity implements View.OnClickListener {

    private PreviewView previewView;
    private ImageView backButton;
    private ImageView flashButton;
    private boolean torchOn;
    private ImageView takePhotoButton;
    private TextView albumText;
    private ImageView confirmButton;
    private ImageView resetButton;
    private ImageView albumPhotoView;
    private String type;
    private boolean hasPhoto = false;
    private File photoFile;
    private String photoPath;
    /**
     * Set by the shutter handler and cleared in both capture callbacks, so a second tap during a
     * capture is ignored.
     */
    boolean capturing=false;
    private ListenableFuture cameraFuture;
    ProcessCameraProvider cameraProvider;
    ImageCapture imageCapture;
    Preview preview;
    CameraSelector cameraSelector;
    Camera camera;

    /**
     * Unbinds everything first so a rebind does not stack use cases on the lifecycle, then binds
     * capture, analysis and preview for the back lens. The analyzer runs on the main executor. A
     * tap on the preview starts focus and metering at the touched point, and returning false
     * leaves the touch event unconsumed.
     */
    private void bindCamera(ProcessCameraProvider cameraProvider){
        cameraProvider.unbindAll();
        preview =  new Preview.Builder().build();
        cameraSelector = new CameraSelector.Builder()
                .requireLensFacing(CameraSelector.LENS_FACING_BACK)
                .build();

        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder()
                .build();
        imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(this), (ImageProxy image) -> analyzeImage(image));
        imageCapture = new ImageCapture.Builder().setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY).build();
        camera = cameraProvider.bindToLifecycle(this, cameraSelector,imageCapture, imageAnalysis, preview);

        final CameraControl cameraControl=camera.getCameraControl();
        previewView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                MeteringPointFactory factory=previewView.getMeteringPointFactory();
                MeteringPoint point=factory.createPoint(event.getX(),event.getY());
                FocusMeteringAction action=new FocusMeteringAction.Builder(point).build();
                cameraControl.startFocusAndMetering(action);
                return false;
            }
        });
    }
    private void startCamera(){
        // The provider arrives as a future; the listener runs on the main executor once it
        // completes, so binding happens on the UI thread.
        cameraFuture = ProcessCameraProvider.getInstance(this);

        cameraFuture.addListener(()->bindCameraProvider(), ContextCompat.getMainExecutor(this));
    }
    private static void analyzeImage(ImageProxy image) {
        Logger.log(""+image.getImageInfo().getTimestamp());
        // ImageAnalysis delivers the next frame only after the current one is closed, so this
        // close keeps the stream of frames moving.
        image.close();
    }

    /**
     * Any provider held from an earlier start is unbound before the new one replaces it. If
     * getting the provider fails, the exception message is shown and no new binding is made; on a
     * first start imageCapture then stays null.
     */
    private void bindCameraProvider() {
        try {
            if(cameraProvider!=null) {
                cameraProvider.unbindAll();
            }
            cameraProvider=(ProcessCameraProvider) cameraFuture.get();
            bindCamera(cameraProvider);
        } catch (ExecutionException | InterruptedException e) {
            Logger.logException("Camera provider unavailable", e);
            Toast.makeText(AiCameraActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
        }
    }
    /**
     * Opens the gallery picker with request code 1 once the needed permissions are held. On
     * TIRAMISU and later the media image and video pair is checked first, and the legacy storage
     * pair is still accepted before any request. Otherwise it requests the pair for the running
     * SDK and returns without opening the picker in this call.
     */
    private void pickImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && PermissionUtils.hasPermission(Manifest.permission.READ_MEDIA_IMAGES, this)
                && PermissionUtils.hasPermission(Manifest.permission.READ_MEDIA_VIDEO, this)) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), 1);
            return;
        }
        if (PermissionUtils.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE, this)
                && PermissionUtils.hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, this)) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), 1);
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO}, 1);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }

    /**
     * The URI travels as a string. The file path is added only for a captured photo, so a gallery
     * pick, with hasPhoto false, carries no photopath extra.
     */
    private void openCrop(Uri uri) {
        Intent intent = new Intent(AiCameraActivity.this, ImageCropActivity.class);
        intent.putExtra("image_uri", uri.toString());
        intent.putExtra("type",type);
        if (hasPhoto) {
            intent.putExtra("photopath", photoPath);
        }
        startActivity(intent);
    }

    private void init(){
        previewView=findViewById(R.id.previewView);
        backButton=findViewById(R.id.iv_back);
        flashButton=findViewById(R.id.iv_flash);
        takePhotoButton=findViewById(R.id.iv_takephoto);
        albumText=findViewById(R.id.photo_album);
        confirmButton=findViewById(R.id.iv_photo_yes);
        resetButton=findViewById(R.id.iv_photo_reset);
        albumPhotoView =findViewById(R.id.iv_album_photo);

        backButton.setOnClickListener(this);
        flashButton.setOnClickListener(this);
        takePhotoButton.setOnClickListener(this);
        albumText.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        resetButton.setOnClickListener(this);
    }

    /**
     * Does nothing until a camera is bound, leaving the icon and torchOn unchanged; turnOnFlash
     * has the same guard.
     */
    public void turnOffFlash() {
        if(camera==null){
            return;
        }
        this.flashButton.setImageResource(R.drawable.flash_off);
        camera.getCameraControl().enableTorch(false);
        setTorchOn(false);
    }

    public boolean isTorchOn() {
        return torchOn;
    }
    public void turnOnFlash() {
        if(camera==null){
            return;
        }
        this.flashButton.setImageResource(R.drawable.flash_on);
        camera.getCameraControl().enableTorch(true);
        setTorchOn(true);
    }

    public void setTorchOn(boolean torchOn) {
        this.torchOn = torchOn;
    }

    /**
     * Writes the capture to a new file from FileUtils, and the results arrive on the main thread.
     * On success it records the path and sets hasPhoto. It then turns the file into a content URI
     * through the FileProvider authority and opens the crop screen. On error it shows the message.
     * Both paths clear capturing, which onClick set, so a new shot is accepted only after this one
     * finishes. imageCapture must be non-null here, which onClick checks.
     */
    public void takePhoto() {
        photoFile = FileUtils.getOutputFile(1);
        ImageCapture.OutputFileOptions outputFileOptions = new ImageCapture.OutputFileOptions.Builder(photoFile).build();
        imageCapture.takePicture(outputFileOptions, ContextCompat.getMainExecutor(this), new ImageCapture.OnImageSavedCallback() {
            @Override
            public void onImageSaved(@NonNull ImageCapture.OutputFileResults outputFileResults) {
                Logger.logTagged("Photo capture success: ${exc.message}",photoFile.getAbsolutePath());
                hasPhoto = true;
                photoPath = photoFile.getAbsolutePath();
                Uri photoUri = FileProvider.getUriForFile(AiCameraActivity.this, "com.lordavia.distancemeter.fileprovider", photoFile);
                openCrop(photoUri);
                capturing=false;
            }

            @Override
            public void onError(@NonNull ImageCaptureException e) {
                Toast.makeText(AiCameraActivity.this,e.getMessage(),Toast.LENGTH_LONG).show();
                Logger.logException( "Photo capture failed: ${exc.message}", e);
                capturing=false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the gallery pick started by pickImage; a cancelled pick returns no
        // data and is ignored.
        if (requestCode == 1 && data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                // Clearing hasPhoto keeps the path of an earlier capture from being sent along
                // with a gallery image.
                hasPhoto = false;
                openCrop(uri);
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.iv_flash) {
            if (isTorchOn()) {
                turnOffFlash();
            } else {
                turnOnFlash();
            }
        } else if (view.getId() == R.id.iv_takephoto) {
            // Ignores taps while a capture is pending or before binding has produced imageCapture.
            if(capturing || imageCapture==null){
                return;
            }
            capturing=true;
            takePhoto();
        } else if (view.getId() == R.id.photo_album) {
            pickImage();
        } else if (view.getId() == R.id.iv_photo_yes) {
            // Builds the URI from photoFile, which only takePhoto assigns.
            Uri photoUri = FileProvider.getUriForFile(AiCameraActivity.this, "com.lordavia.distancemeter.fileprovider", photoFile);
            openCrop(photoUri);
        } else if (view.getId() == R.id.iv_photo_reset) {
            // A captured file is deleted; otherwise the album image is hidden and the live preview
            // shown again. Both paths then restore the shooting controls.
            if (hasPhoto) {
                if (photoFile.exists()) {
                    photoFile.delete();
                }
                hasPhoto = false;
            } else {
                albumPhotoView.setVisibility(View.GONE);
                previewView.setVisibility(View.VISIBLE);
            }
            takePhotoButton.setVisibility(View.VISIBLE);
            albumText.setVisibility(View.VISIBLE);
            confirmButton.setVisibility(View.GONE);
            resetButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ai_camera);
        type = getIntent().getStringExtra("TYPE");
        init();
        // The activity closes before any camera setup when the camera permission is missing, so
        // startCamera does not run.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            finish();
            return;
        }
        startCamera();
    }

    @Override
    protected void onResume() {
        // finish() here does not return early, so the torch reset below still runs; turnOffFlash
        // returns at once while camera is null.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            finish();
        }
        // Forces the flag off on every resume, including before binding, when turnOffFlash skips
        // its own setTorchOn call.
        setTorchOn(false);
        turnOffFlash();
        super.onResume();
    }
}
