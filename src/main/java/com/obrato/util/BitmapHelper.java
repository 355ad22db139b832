/*
 * Decodes, scales, rotates, crops and Base64-encodes Android bitmaps. Decoding reads a byte range
 * through BitmapFactory. decodeSampledBitmapFromBytes passes the full-size result to
 * resizeBitmapKeepingAspectRatio, which shrinks it to fit the limits and then applies the same
 * rotate-and-mirror step as decodeBitmapFromBytes. The axis of the mirror depends on the isTablet
 * boolean resource.
 */
package com.obrato.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Base64;

import com.obrato.R;

import java.io.ByteArrayOutputStream;

public class BitmapHelper {

    private BitmapHelper() {

    }

    public static Bitmap decodeSampledBitmapFromBytes(Context context, byte[] data, int offset, int length, int reqWidth, int reqHeight, int imageRotation) {

        // Decodes at full size; only the resize step that follows makes the image smaller.
        Bitmap bmp = BitmapFactory.decodeByteArray(data, offset, length);
        bmp = resizeBitmapKeepingAspectRatio(context, bmp, reqWidth, reqHeight, imageRotation);

		return bmp;
    }

	public static Bitmap decodeBitmapFromBytes(Context context, byte[] data, int offset, int length, int imageRotation) {

		Bitmap bmp = BitmapFactory.decodeByteArray(data, offset, length);
		if (imageRotation != 0) {
			Matrix matrix = new Matrix();
			matrix.setRotate(imageRotation);
			if (context.getResources().getBoolean(R.bool.isTablet)) {
				// After the rotation, tablets flip top to bottom and other devices flip left to
				// right; postScale comes after setRotate, so the flip applies to the rotated
				// image.
				matrix.postScale(1f, -1f);
			} else {
				matrix.postScale(-1f, 1f);
			}
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, false);
        }
		return bmp;
	}

	public static Bitmap cropBitmap(Bitmap bitmap, float workspacePortion, boolean isPortrait) {
		// Only one side is cut: portrait keeps the full width and trims the height, landscape the
		// reverse. Example: a height of 1000 with portion 0.75 gives 750 rows starting at y 125, a
		// centred band. A portion above 1 asks for more than the source holds, which createBitmap
		// rejects.
		int newHeight = isPortrait ? (int)Math.ceil(bitmap.getHeight() * workspacePortion) : bitmap.getHeight();
		int newWidth = !isPortrait ? (int)Math.ceil(bitmap.getWidth() * workspacePortion) : bitmap.getWidth();
		return isPortrait ?
				Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight()-newHeight)/2, newWidth, newHeight)
				: Bitmap.createBitmap(bitmap, (bitmap.getWidth()-newWidth)/2, 0, newWidth, newHeight);
	}

	public static Bitmap createBitmapKeepingAspectRatio(Context context, Bitmap in, int imageRotation) {
		return in;
	}

	public static Bitmap resizeBitmapKeepingAspectRatio(Context context, Bitmap in, int maxWidth, int maxHeight, int imageRotation) {
		Bitmap result;

		float actualWidth = in.getWidth();
		float actualHeight = in.getHeight();

		// An image already within both limits keeps its size, and is only rotated below.
		if (actualWidth <= maxWidth && actualHeight <= maxHeight) {
			result = in;
		} else {
			float actualRatio;
			if (actualWidth > maxWidth && actualHeight > maxHeight) {
				// Scale by the smaller of the two ratios, so both sides fit their limits
				actualRatio = Math.min(maxWidth / actualWidth, maxHeight / actualHeight);
			} else if (actualWidth > maxWidth) {
				// Scale image to maxWidth
				actualRatio = maxWidth / actualWidth;
			} else {
				// Scale image to maxHeight
				actualRatio = maxHeight / actualHeight;
			}

			float newWidth = actualWidth * actualRatio;
			float newHeight = actualHeight * actualRatio;

			// The casts truncate: 4000×3000 into 1920×1080 uses min(0.48, 0.36) = 0.36 and gives
			// 1440×1080.
			result =  Bitmap.createScaledBitmap(in, (int)newWidth, (int)newHeight, false);
		}

		if (imageRotation != 0) {
			Matrix matrix = new Matrix();
			matrix.setRotate(imageRotation);
			if (context.getResources().getBoolean(R.bool.isTablet)) {
				matrix.postScale(1f, -1f);
			} else {
				matrix.postScale(-1f, 1f);
			}
			result =  Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, false);
		}

		return result;
	}
	
	public static String bitmapToString(Bitmap bitmap) {
		ByteArrayOutputStream baos = new  ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 is ignored; Base64.DEFAULT breaks the output into
		// lines.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] b = baos.toByteArray();
		return Base64.encodeToString(b, Base64.DEFAULT);
	}


	public static Bitmap stringToBitmap(String encodedString) {
		Bitmap bitmap = null;

		// Bad Base64 throws, and the exception is swallowed, while undecodable bytes make
		// decodeByteArray return null; either way the caller gets null.
		try {
			byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
			bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
		} catch (Exception e) {
			e.getMessage();
		}

		return bitmap;
	}

}
