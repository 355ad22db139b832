/*
 * Runs the photo saver on a JPEG built in memory and checks what lands on disk and what its
 * listener hears. saveAndWait starts the task, blocks on get until the background work ends, then
 * idles the main looper so the result reaches the listener. The listener records the success flag
 * and the path into heard. Native graphics mode gives real JPEG encoding and PNG decoding.
 */
package com.obrato.async;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AsyncPhotoSaverTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Holds the listener's arguments in order: the success flag, then the path.
     */
    private final List<Object> heard = new ArrayList<>();

    private byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    private AsyncPhotoSaver saveAndWait(File path) throws Exception {
        AsyncPhotoSaver saver = new AsyncPhotoSaver(jpeg(), 0, path, "photo.png");
        saver.setPhotoSaveListener((success, realpath) -> heard.addAll(Arrays.asList(success, realpath)));
        saver.execute();
        // get waits only for the background work; the idle after it lets anything posted to the
        // main looper, such as the listener call, run.
        saver.get();
        shadowOf(Looper.getMainLooper()).idle();
        return saver;
    }

    @Test
    public void writesThePhotoAsPngAndReportsItsPath() throws Exception {
        AsyncPhotoSaver saver = saveAndWait(folder.getRoot());
        File file = new File(folder.getRoot(), "photo.png");
        assertEquals(Arrays.asList(true, file.getPath()), heard);
        byte[] png = Files.readAllBytes(file.toPath());
        // The first four bytes must be the PNG file header, so the JPEG input was re-encoded, not
        // copied; a decoded width of 8 matches the source bitmap.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
        assertEquals(8, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());

        // A listener set after the end hears the same result.
        List<Object> late = new ArrayList<>();
        saver.setPhotoSaveListener((success, realpath) -> late.addAll(Arrays.asList(success, realpath)));
        // deliverResult repeats the stored outcome to whichever listener is set now.
        saver.deliverResult();
        assertEquals(heard, late);
    }

    @Test
    public void anUnwritableFolderReportsFailure() throws Exception {
        File missing = new File(folder.getRoot(), "missing");
        saveAndWait(missing);
        assertEquals(false, heard.get(0));
        assertNull(heard.get(1));
        // With a folder that does not exist, the listener hears false and a null path, no file
        // appears, and the missing folder is not created either.
        assertFalse(new File(missing, "photo.png").exists());
        assertEquals(0, folder.getRoot().list().length);
    }
}
