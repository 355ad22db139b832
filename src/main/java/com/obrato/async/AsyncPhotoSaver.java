/*
 * Writes an image given as encoded bytes to a PNG file in the background and reports the outcome
 * to a listener. An activity can be attached and detached around configuration changes. Attaching
 * creates a progress dialog, which onPreExecute shows, or which shows at once if the task is
 * already running. Detaching cancels the dialog. onPostExecute reports through the listener, and
 * deliverResult can repeat that report later once the task has finished.
 */
package com.obrato.async;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AsyncPhotoSaver extends AsyncTask<Void, Void, Integer> {

    private static final int RESULT_SUCCESS = 0;
    private static final int RESULT_FAILURE = 1;
    private static final String TAG = "AsyncPhotoSaver";
    private PhotoSaveListener mListener;
    private File mPath;
    private String mName;
    private byte[] mData;
    private Activity mActivity;
    private ProgressDialog mProgressDialog;
    private int mImageResultRotation;

    public AsyncPhotoSaver(byte[] data, int imageResultRotation, File path, String name) {
        mData = data;
        mPath = path;
        mName = name;
        mImageResultRotation = imageResultRotation;
    }

    public void attachActivity(Activity activity) {
        mActivity = activity;
        mProgressDialog = new ProgressDialog(mActivity);
        mProgressDialog.setMessage("Saving photo...");
        if (getStatus().equals(Status.RUNNING)) {
            mProgressDialog.show();
        }
    }

    public void detachActivity() {
        // Cancels any visible dialog and drops both references, so the task holds no activity
        // after detaching.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.cancel();
        }
        mProgressDialog = null;
        mActivity = null;
    }

    @Override
    protected void onPreExecute() {
        if (mProgressDialog != null)
            mProgressDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        File file = new File(mPath, mName);

        try {
            file.createNewFile();
            FileOutputStream ostream = new FileOutputStream(file);
            // The bytes are decoded to a bitmap and rewritten as PNG, where the quality of 100 has
            // no effect because PNG is lossless; the bitmap is recycled once written.
            Bitmap bitmap = BitmapFactory.decodeByteArray(mData, 0, mData.length);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, ostream);
            bitmap.recycle();
            ostream.close();
        } catch (IOException e) {
            // A failed write removes the partial file, so no broken image is left at the target
            // path.
            file.delete();
            return RESULT_FAILURE;
        }

        return RESULT_SUCCESS;
    }

    @Override
    protected void onPostExecute(Integer result) {
        if (mProgressDialog != null)
            mProgressDialog.cancel();
        switch (result) {
            case RESULT_SUCCESS:
                // The path is rebuilt from the same folder and name that doInBackground wrote to.
                deliverResult(true, new File(mPath, mName).getPath());
                break;
            case RESULT_FAILURE:
                deliverResult(false, null);
                break;
        }
    }

    public void deliverResult() {
        // Calling this before the task ends only logs an error. Once the task has ended, get()
        // returns the stored result at once, and any exception it throws is reported as a failure.
        if (getStatus().equals(Status.FINISHED)) {
            try {
                if (get().equals(RESULT_SUCCESS))
                    deliverResult(true, new File(mPath, mName).getPath());
                else
                    deliverResult(false, null);
            } catch (Exception e) {
                deliverResult(false, null);
            }
        } else {

            Log.e(TAG, "Task is not finished");
        }
    }

    private void deliverResult(boolean success, String pathToPhoto) {
        // With no listener set the result is dropped, but deliverResult() can resend it after one
        // is set.
        if (mListener != null) mListener.onPhotoSaved(success, pathToPhoto);
    }

    public void setPhotoSaveListener(PhotoSaveListener listener) {
        mListener = listener;
    }

    public interface PhotoSaveListener {
        void onPhotoSaved(boolean success, String realpath);
    }
}
