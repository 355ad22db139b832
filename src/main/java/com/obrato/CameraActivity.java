/*
 * Captures a photo with the device camera, crops it to the screen's aspect ratio and uploads it.
 * onCreate and onResume open a camera through initCamera, which picks the picture and preview
 * sizes, orients the display and sizes the preview view; onPause releases it again. Tapping the
 * shutter button while a network is active calls takePicture, and the JPEG arrives in
 * onPictureTaken. That method builds a screen-sized crop for display and a full-resolution crop
 * kept in currentImage for upload, then swaps the preview for the result view. Submit uploads
 * currentImage and moves to the sharing screen on success; retake relaunches the activity.
 */
package com.obrato;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obrato.model.PhotoStatus;
import com.obrato.request.BaseRequest;
import com.obrato.request.PhotoUploadRequest;
import com.obrato.util.BitmapHelper;
import com.obrato.util.CommonUtils;
import com.obrato.util.SharedPreferenceHelper;
import com.obrato.util.UiUtils;
import com.obrato.widget.CameraPreview;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import retrofit.Response;
import retrofit.Retrofit;

public class CameraActivity extends AppCompatActivity implements Camera.PictureCallback, Camera.ShutterCallback, View.OnClickListener {
    private static final String TAG = CameraActivity.class.getName();

    private CameraPreview cameraPreview;
    private ImageView takePhoto;
    private Camera camera;
    private ImageView photoResult;
    private View mask;
    private Button reTakePhoto;
    private Button submitPhoto;
    private ProgressDialog progressDialog;
    /**
     * JPEG bytes of the cropped full-resolution capture. They stay null until onPictureTaken runs,
     * and submit does nothing while they are null or empty.
     */
    private byte[] currentImage;
    /**
     * Compared against the long-to-short side ratio of the capture to decide whether the height or
     * the width is cropped.
     */
    private float screenRatio;
    private RelativeLayout submitWrapper;
    /**
     * Set once a picture arrives. onResume reads it to keep the camera closed and the submit title
     * showing.
     */
    private boolean photoTaken = false;
    /**
     * Rotation in degrees applied when the captured JPEG is decoded.
     * changeCameraDisplayOrientation recomputes it each time a camera opens.
     */
    private int imageResultRotation;
    /**
     * Index of the camera opened by initCamera, read back in changeCameraDisplayOrientation.
     */
    private int currentCameraId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // Without the camera feature the activity shows a toast and finishes at once, so none of
        // the views below are bound.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Toast.makeText(CameraActivity.this, "No camera detected", Toast.LENGTH_LONG).show();
            finish();
        } else {
            // Records RulesActivity as the last screen through SharedPreferenceHelper, which the
            // launcher reads when it routes.
            SharedPreferenceHelper.saveLastScreen(this, RulesActivity.class);
            screenRatio = CommonUtils.getScreenAspectRatio(true);
            mask = findViewById(R.id.mask);
            cameraPreview = (CameraPreview) findViewById(R.id.camera_preview);
            takePhoto = (ImageView) findViewById(R.id.camera_take_photo);
            reTakePhoto = (Button) findViewById(R.id.retake_button);
            submitPhoto = (Button) findViewById(R.id.submit_button);
            submitWrapper = (RelativeLayout) findViewById(R.id.submit_wrapper);
            photoResult = (ImageView) findViewById(R.id.camera_result_photo);

            takePhoto.setOnClickListener(this);
            reTakePhoto.setOnClickListener(this);
            submitPhoto.setOnClickListener(this);
            // initCamera relies on cameraPreview being bound above, because it attaches the
            // surface callback and the camera to it.
            initCamera();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onBackPressed() {
        // Back always goes to the rules screen and finishes this one, whatever screen launched the
        // camera.
        Intent intent = new Intent(this, RulesActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Picks the largest supported picture size by pixel count. If the current preview size has a
     * different aspect ratio, it switches the preview to the largest preview size with the
     * picture's ratio, so the preview frames the same area as the capture. Ratios are compared as
     * text rounded to two decimals, so 4000x3000 and 1440x1080 round to the same value and match.
     * With an empty picture-size list nothing is changed and setParameters is skipped.
     */
    private void setMaximumCamSize(Camera cam) {
        Camera.Parameters params = cam.getParameters();
        List<Camera.Size> sizes = params.getSupportedPictureSizes();
        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();

        if (!sizes.isEmpty()) {
            int indexOfMaxPhotoSize = getIndexOfMaxSize(sizes);
            params.setPictureSize(sizes.get(indexOfMaxPhotoSize).width, sizes.get(indexOfMaxPhotoSize).height);
            float photoRatio = CommonUtils.getRatioOfSize(sizes.get(indexOfMaxPhotoSize), true);
            float previewRatio = CommonUtils.getRatioOfSize(params.getPreviewSize(), true);

            if (!String.format("%.2f", photoRatio).equals(String.format("%.2f", previewRatio))) {
                int indexOfMaxPreviewPhotoSize = getIndexOfMaxSizeKeepingRatio(previewSizes, photoRatio);
                params.setPreviewSize(previewSizes.get(indexOfMaxPreviewPhotoSize).width, previewSizes.get(indexOfMaxPreviewPhotoSize).height);
            }
            cam.setParameters(params);
        }
    }

    /**
     * Returns the index of the size with the most pixels. On a tie the earlier index is kept, and
     * an empty list yields 0.
     */
    private int getIndexOfMaxSize(List<Camera.Size> sizes) {
        int indexOfSize = 0;
        int oldRes = 0;
        for (int i = 0; i < sizes.size(); i += 1) {
            int sizeAbsolute = sizes.get(i).height * sizes.get(i).width;
            if (sizeAbsolute > oldRes) {
                indexOfSize = i;
                oldRes = sizeAbsolute;
            }
        }
        return indexOfSize;
    }

    /**
     * Works like getIndexOfMaxSize but only counts sizes whose two-decimal ratio equals ratio. If
     * none match, the last index is returned.
     */
    private int getIndexOfMaxSizeKeepingRatio(List<Camera.Size> sizes, float ratio) {
        int indexOfSize = sizes.size() - 1;
        float previewRatio;
        int oldRes = 0;
        for (int i = 0; i < sizes.size(); i += 1) {
            previewRatio = CommonUtils.getRatioOfSize(sizes.get(i), true);
            if (String.format("%.2f", ratio).equals(String.format("%.2f", previewRatio))) {
                int sizeAbsolute = sizes.get(i).height * sizes.get(i).width;
                if (sizeAbsolute > oldRes) {
                    indexOfSize = i;
                    oldRes = sizeAbsolute;
                }
            }
        }
        return indexOfSize;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Once a photo exists this shows the submit title. Before that it shows the take-photo
        // title with the back icon drawable.
        if (photoTaken) {
            UiUtils.setupActionBar(getSupportActionBar(), true, true, R.string.menu_submit, false, 0);
        } else {
            UiUtils.setupActionBar(getSupportActionBar(), true, true, R.string.take_photo, true, R.drawable.ic_action_back);
        }

        // After a capture the camera was released on purpose and the result image is shown
        // instead, so it is reopened only while no photo has been taken. releaseCamera nulled
        // cameraPreview, and a pause without a stop does not run onStart, so it is looked up here.
        if (camera == null && !photoTaken) {
            cameraPreview = (CameraPreview) findViewById(R.id.camera_preview);
            initCamera();
        }

        // for releasing during OnPause and re-initializing during OnResume
        if (cameraPreview != null) {
            cameraPreview.resetPreview();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismisses any upload dialog before the camera is released. The reference is kept, so the
        // upload callbacks can still call dismiss on it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        // Releasing on every pause frees the camera for other apps. onResume reopens it unless a
        // photo was taken.
        releaseCamera();

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // releaseCamera sets cameraPreview to null, so it is looked up again each time the
        // activity becomes visible.
        cameraPreview = (CameraPreview) findViewById(R.id.camera_preview);
    }

    /**
     * Opens the first front-facing camera, or the last camera when none faces front. The loop
     * breaks after the first open attempt, so a failing open leaves cam null and no other camera
     * is tried. With zero cameras nothing happens and camera stays null. The setup order matters:
     * orientation is set first, then setMaximumCamSize picks the preview size that
     * updateCameraParams reads to size the view. Only after that is the camera stored and the
     * preview started.
     */
    private void initCamera() {
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera cam = null;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT || i == numberOfCameras - 1) {
                try {
                    cam = Camera.open(i);
                    currentCameraId = i;
                } catch (Exception e) {
                    Log.e(TAG, "Failed to open Camera", e);
                }
                break;
            }
        }
        if (cam != null) {
            cameraPreview.getHolder().addCallback(cameraPreview);
            cameraPreview.setCamera(cam);
            changeCameraDisplayOrientation(cam, currentCameraId);
            setMaximumCamSize(cam);
            updateCameraParams(cam);
            camera = cam;
            camera.startPreview();
        }
    }

    /**
     * Detaches the surface callback, stops and releases the camera, and clears both camera and
     * cameraPreview. It does nothing when no camera is open, so it can be called more than once.
     */
    private void releaseCamera() {
        if (camera != null) {
            cameraPreview.getHolder().removeCallback(cameraPreview);
            camera.stopPreview();
            camera.release();
            camera = null;
            cameraPreview.setCamera(null);
            cameraPreview = null;
        }

    }

    /**
     * Derives two angles from the sensor orientation and the display rotation: imageResultRotation
     * for decoding the capture, and the preview's display orientation. Display rotation constants
     * 0 to 3 become 0 to 270 degrees. Example: a back camera mounted at 90 with the display at 0
     * gives imageResultRotation (90 + 0) % 360 = 90 and display orientation (90 - 0 + 360) % 360 =
     * 90. A front camera at 270 with the display at 90 gives imageResultRotation (270 - 90 + 360)
     * % 360 = 180 and display orientation (360 - (270 + 90) % 360) % 360 = 0.
     */
    private void changeCameraDisplayOrientation(Camera camera, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        int degrees = rotation * 90;
        imageResultRotation = 0;

        if (degrees != -1) {
            Camera.getCameraInfo(currentCameraId, info);

            // Rounds to the nearest multiple of 90. Since degrees is already rotation times 90,
            // the value does not change here.
            degrees = (degrees + 45) / 90 * 90;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                imageResultRotation = (info.orientation - degrees + 360) % 360;
            } else {
                imageResultRotation = (info.orientation + degrees) % 360;
            }

            Camera.Parameters params = camera.getParameters();
            params.setRotation(imageResultRotation);
        }

        int result;

        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360; // compensate the mirror
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }

        camera.setDisplayOrientation(result);
    }

    /**
     * Resizes the preview view so the camera preview keeps its aspect ratio inside the display.
     * The preview size's sides are swapped when the display is taller than wide. ScaleToFit.START
     * scales uniformly by the smaller of the two ratios and anchors at the top-left, so the mapped
     * rect's right and bottom become the view's width and height. Example: a 1080x1920 display
     * with a 1440x1080 preview gives a 1080x1440 rect. The scale is min(1080/1080, 1920/1440) = 1,
     * so the view becomes 1080 wide and 1440 high.
     */
    private void updateCameraParams(Camera cam) {
        Display display = getWindowManager().getDefaultDisplay();
        boolean widthIsMax;
        if (display.getWidth() > display.getHeight()) {
            widthIsMax = true;
        } else {
            widthIsMax = false;
        }
        Camera.Size size = cam.getParameters().getPreviewSize(); //get the preview size
        RectF rectDisplay = new RectF();
        RectF rectPreview = new RectF();

        rectDisplay.set(0, 0, display.getWidth(), display.getHeight());//RectF the display width and height

        if (widthIsMax) {
            rectPreview.set(0, 0, size.width, size.height);//RectF the preview width and height
        } else {
            rectPreview.set(0, 0, size.height, size.width);//RectF the preview width and height
        }

        Matrix matrix = new Matrix();
        //transform the preview according to the display size, middle is also available
        matrix.setRectToRect(rectPreview, rectDisplay, Matrix.ScaleToFit.START);
        matrix.mapRect(rectPreview);

        cameraPreview.getLayoutParams().height = (int) (rectPreview.bottom);
        cameraPreview.getLayoutParams().width = (int) (rectPreview.right);
    }


    /**
     * Upload callbacks. Each path first dismisses the dialog opened by the submit click. Success
     * opens the sharing screen and finishes this one. A transport failure shows the no-internet
     * message, and a server error shows the response message; in both cases the result screen
     * stays up for another submit.
     */
    BaseRequest.CallbackListener<PhotoStatus> photoScoreCallback =
            new BaseRequest.CallbackListener<PhotoStatus>() {
                @Override
                public void success(Response<PhotoStatus> response, Retrofit retrofit) {
                    progressDialog.dismiss();
                    Intent intent = new Intent(CameraActivity.this, SharingActivity.class);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void failure(Throwable t) {
                    progressDialog.dismiss();
                    Toast.makeText(CameraActivity.this, R.string.error_no_internet_connection,
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void error(Response<PhotoStatus> error) {
                    progressDialog.dismiss();
                    Toast.makeText(CameraActivity.this, error.message(), Toast.LENGTH_SHORT).show();
                }
            };

    @Override
    public void onShutter() {
        // Plays the key-click sound effect as shutter feedback, since takePicture is given this
        // activity as its ShutterCallback.
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.camera_take_photo:
                // The capture is refused while no network is active.
                ConnectivityManager connMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connMgr.getActiveNetworkInfo() == null) {
                    Toast.makeText(this, R.string.no_internet_msg, Toast.LENGTH_LONG).show();
                } else if (camera != null) {
                    // Disabling the button blocks a second takePicture while the first is still
                    // running. Only the shutter and JPEG callbacks are requested; raw and postview
                    // are null.
                    takePhoto.setEnabled(false);
                    camera.takePicture(this, null, null, this);
                }
                break;
            case R.id.retake_button:
                // Relaunches this activity with its own intent and finishes the current one. The
                // new instance starts with photoTaken false and opens the camera again.
                startActivity(getIntent());
                finish();
                break;
            case R.id.submit_button:
                // Uploads only a non-empty image. The dialog is stored in progressDialog so the
                // callbacks can dismiss it.
                if (currentImage != null && currentImage.length != 0) {
                    progressDialog = ProgressDialog.show(this, null,
                            getString(R.string.photo_upload_msg));
                    PhotoUploadRequest photoUploadRequest = new
                            PhotoUploadRequest(this, currentImage, photoScoreCallback);
                    photoUploadRequest.executeAsync();
                }
                break;
        }
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // Throws an unchecked exception for null or empty data, before any state is changed.
        checkResultBytes(data);
        photoTaken = true;
        UiUtils.setupActionBar(getSupportActionBar(), true, true, R.string.menu_submit, false, 0);
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Decodes a copy downsampled toward the screen size and rotated by imageResultRotation.
        // Its dimensions drive the crop calculation below.
        Bitmap bitmapScaledFull = BitmapHelper.decodeSampledBitmapFromBytes(this, data, 0, data.length,
                displayMetrics.widthPixels, displayMetrics.heightPixels, imageResultRotation);
        float resultPhotoRatio;
        // resultPhotoRatio is the long side over the short side, so it is at least 1 in either
        // orientation.
        if (bitmapScaledFull.getHeight() > bitmapScaledFull.getWidth()) {
            resultPhotoRatio = (float) bitmapScaledFull.getHeight() / bitmapScaledFull.getWidth();
        } else {
            resultPhotoRatio = (float) bitmapScaledFull.getWidth() / bitmapScaledFull.getHeight();
        }
        int desiredHeight, desiredWidth;
        boolean isHeightCrop;
        float croppingCoefficient;
        int paddingFullscreenImageTopBottom = CommonUtils.getStatusBarHeight(this);
        // Worked example with a 1080x1920 screen, a 72 px status bar and a 168 px action bar. A
        // 1080x2160 bitmap (ratio 2.0) crops height: 1920*1080/1080 - 36 - 84 = 1800, giving
        // coefficient 0.833. A 1080x1440 bitmap crops width instead: 1080*1440/1920 + 36 + 84 =
        // 930, giving 0.861. A 1080x1920 bitmap would need 1200 of its 1080 columns, so it is
        // kept whole: the coefficient is at most 1. The action bar must exist here.
        if (resultPhotoRatio > screenRatio) {
            isHeightCrop = true;
            desiredHeight = displayMetrics.heightPixels * bitmapScaledFull.getWidth() /
                    displayMetrics.widthPixels - paddingFullscreenImageTopBottom / 2
                    - getSupportActionBar().getHeight() / 2;
            croppingCoefficient = (float) desiredHeight / bitmapScaledFull.getHeight();
        } else {
            isHeightCrop = false;
            desiredWidth = displayMetrics.widthPixels * bitmapScaledFull.getHeight() /
                    displayMetrics.heightPixels + paddingFullscreenImageTopBottom / 2
                    + getSupportActionBar().getHeight() / 2;
            croppingCoefficient = Math.min(1f, (float) desiredWidth / bitmapScaledFull.getWidth());
        }
        // The camera is released once the capture is in hand. This also nulls cameraPreview, which
        // the null check further down accounts for.
        releaseCamera();

        // Decodes the full-resolution image again and crops it with the same coefficient and
        // direction. The uploaded JPEG therefore shows the same region as the displayed crop, at
        // higher resolution.
        Bitmap bitmapReal = BitmapHelper.cropBitmap(
                BitmapHelper.decodeBitmapFromBytes(
                        this, data, 0, data.length, imageResultRotation),
                croppingCoefficient, isHeightCrop);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // JPEG quality 80. These bytes are what submit uploads.
        bitmapReal.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        currentImage = stream.toByteArray();
        try {
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The screen-sized crop is stored through SharedPreferenceHelper and read back for display
        // just below.
        SharedPreferenceHelper.savePhoto(this,
                BitmapHelper.cropBitmap(bitmapScaledFull, croppingCoefficient, isHeightCrop));
        mask.setVisibility(View.GONE);
        photoResult.setVisibility(View.VISIBLE);
        photoResult.setImageBitmap(SharedPreferenceHelper.getPhoto(this));
        if (cameraPreview != null) {
            cameraPreview.setVisibility(View.GONE);
        }

        // Swaps the shutter button for the retake and submit controls.
        takePhoto.setVisibility(View.GONE);
        submitWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Method for checking result bytes from the callback Camera.PictureCallback
     *
     * @param data byte[]
     * @throws NullResultFromCallbackException if the result is null
     * @throws EmptyResultFromCallbackException if the result array is empty
     */
    private void checkResultBytes(byte[] data) throws NullResultFromCallbackException,
            EmptyResultFromCallbackException {
        if (data == null) {
            throw new NullResultFromCallbackException("Result from callback method is null");
        } else if (data.length == 0) {
            throw new EmptyResultFromCallbackException("Result byte array from callback method " +
                    "is empty");
        }
    }

    /**
     * Unchecked, so checkResultBytes can throw it from inside onPictureTaken without a throws
     * clause there.
     */
    private class NullResultFromCallbackException extends RuntimeException {
        public NullResultFromCallbackException() {
        }

        public NullResultFromCallbackException(String message) {
            super(message);
        }
    }

    /**
     * Also unchecked, for the empty-array case of checkResultBytes.
     */
    private class EmptyResultFromCallbackException extends RuntimeException {
        public EmptyResultFromCallbackException() {
        }

        public EmptyResultFromCallbackException(String message) {
            super(message);
        }
    }
}
