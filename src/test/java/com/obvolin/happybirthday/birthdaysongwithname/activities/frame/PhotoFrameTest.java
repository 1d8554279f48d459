/*
 * Covers the photo frame flow. BdayPicturePick takes a picture from the gallery or the camera and
 * hands it to a crop screen. FramesCakeList then shows the frame grid, and MainPhotoFrameActivity
 * applies filters, cancels them and shares the result to .Temp/tmppic.jpg before opening
 * PhotoPreviewActivity. Gallery is a content provider under the authority gallery.test whose
 * static fields must be set before a pick. pickAndCrop drives the pick and crop screens by hand,
 * feeding each result back to the pick screen, and openFrameScreen starts the frame screen with
 * the extras FramesCakeList sends. filter and render let tests tap a filter thumbnail and sample
 * what is drawn.
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.obvolin.happybirthday.birthdaysongwithname.R;
import com.obvolin.happybirthday.birthdaysongwithname.TestSupport;
import com.obvolin.happybirthday.birthdaysongwithname.activities.FramesCakeList;
import com.obvolin.happybirthday.birthdaysongwithname.activities.PhotoPreviewActivity;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Photo frame: gallery pick, crop, frame grid, and the photo-frame screen's filters, cancel and share. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoFrameTest {

    /** The host's gallery: each picked Uri's DATA column holds picked (a path or null); it opens file. */
    public static class Gallery extends ContentProvider {
        /**
         * The DATA value returned for every query; null gives a gallery row that has no file path.
         */
        static String picked;
        /**
         * The file opened for every Uri, whatever its path.
         */
        static File file;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Any query, whatever its Uri or columns, gets a one-row cursor holding only the DATA
            // column.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{picked});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The Uri is ignored, so all picked content reads from Gallery.file, opened read-only.
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A blue-grey picture with a yellow block in its upper left quarter. */
    private static File makePicture(String name) throws Exception {
        Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.rgb(60, 110, 150));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(230, 200, 40));
        // drawRect excludes its right and bottom edges, so the block covers x 0..149 and y 0..99:
        // exactly the upper left quarter of 300 by 200.
        canvas.drawRect(0, 0, 150, 100, paint);
        File file = new File(TestSupport.folder("Pictures"), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return file;
    }

    /** Picks the file in the gallery, then hands the crop screen's own result back to the pick screen. */
    private static BdayPicturePick pickAndCrop(File file, boolean withPath) {
        TestSupport.grantStorage();
        // withPath decides whether the DATA column gives the absolute path or null. That chooses
        // between the pick screen using a file path and using the content Uri itself.
        Gallery.picked = withPath ? file.getAbsolutePath() : null;
        Gallery.file = file;
        Robolectric.buildContentProvider(Gallery.class).create("gallery.test");
        BdayPicturePick pick = Robolectric.buildActivity(BdayPicturePick.class).setup().get();
        ((RecyclerView) pick.findViewById(R.id.photochose)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Row 1 of photochose is the gallery option; it must start ACTION_PICK for a result with
        // request code 1.
        ShadowActivity.IntentForResult gallery = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        assertEquals(1, gallery.requestCode);
        shadowOf(pick).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.test/images/7")));

        // After the gallery result, the pick screen must start the crop for a result under request
        // code 203.
        ShadowActivity.IntentForResult crop = shadowOf(pick).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        // The crop launch is cleared, so a caller's next getNextStartedActivity sees only what
        // follows the crop result.
        shadowOf(pick).clearNextStartedActivities();
        // The crop screen is built from the exact intent the pick screen sent, so it gets the same
        // source and options.
        CropImageActivity cropScreen = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
        // The crop screen may already be finishing after setup. Only when it is not is the last
        // child of its content root clicked to confirm the crop.
        if (!cropScreen.isFinishing()) {
            ViewGroup root = (ViewGroup) ((ViewGroup) cropScreen.findViewById(android.R.id.content)).getChildAt(0);
            root.getChildAt(root.getChildCount() - 1).performClick();
        }
        // Whatever result code and intent the crop screen set, success or not, go back to the pick
        // screen under the crop's request.
        shadowOf(pick).receiveResult(crop.intent, shadowOf(cropScreen).getResultCode(),
                shadowOf(cropScreen).getResultIntent());
        return pick;
    }

    /** The frame screen on a picture, as FramesCakeList opens it. */
    private static MainPhotoFrameActivity openFrameScreen() throws Exception {
        // The frame screen takes CropUri as a string Uri and position 1, the extras the first test
        // shows FramesCakeList passing on.
        Intent intent = new Intent().putExtra("CropUri", Uri.fromFile(makePicture("photo.jpg")).toString())
                .putExtra("position", 1);
        return Robolectric.buildActivity(MainPhotoFrameActivity.class, intent).setup().get();
    }

    /** Taps filter thumbnail i, as the user does after opening the filter panel. */
    private static void filter(MainPhotoFrameActivity screen, int i) {
        RecyclerView effects = screen.findViewById(R.id.recyclereffect);
        // A row scrolled out of view has no view holder, so the list is scrolled and the looper
        // idled before thumbnail i is read.
        effects.scrollToPosition(i);
        shadowOf(Looper.getMainLooper()).idle();
        effects.findViewHolderForAdapterPosition(i).itemView.performClick();
    }

    /** Frame and photo as drawn on the screen. */
    private static Bitmap render(MainPhotoFrameActivity screen) {
        // rootRelative holds both frame and photo, so one render samples both.
        return TestSupport.render(screen.findViewById(R.id.rootRelative));
    }

    @Test
    public void galleryPickCropFrameFilterShareWritesFilteredPicture() throws Exception {
        BdayPicturePick pick = pickAndCrop(makePicture("picked.jpg"), true);
        Intent framesIntent = shadowOf(pick).getNextStartedActivity();
        // A gallery crop must open the frames list with mode 1 and the cropped CropUri.
        assertEquals(1, framesIntent.getIntExtra("mode", 0));
        FramesCakeList frames = Robolectric.buildActivity(FramesCakeList.class, framesIntent).setup().get();
        RecyclerView grid = frames.findViewById(R.id.recycler);
        // The grid holds three frames. Tapping row 1 must forward CropUri unchanged with position
        // 1.
        assertEquals(3, grid.getAdapter().getItemCount());
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent editIntent = shadowOf(frames).getNextStartedActivity();
        assertEquals(framesIntent.getStringExtra("CropUri"), editIntent.getStringExtra("CropUri"));
        assertEquals(1, editIntent.getIntExtra("position", 0));

        MainPhotoFrameActivity screen = Robolectric.buildActivity(MainPhotoFrameActivity.class, editIntent).setup().get();
        // Kept so the shared file can be compared pixel by pixel with the unfiltered screen.
        Bitmap unfiltered = render(screen);
        screen.findViewById(R.id.FilterEffects).performClick();
        filter(screen, 15);
        screen.findViewById(R.id.shareimagebutton).performClick();

        assertEquals(PhotoPreviewActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        Bitmap saved = BitmapFactory.decodeFile(new File(TestSupport.folder(".Temp"), "tmppic.jpg").getPath());
        // Equal widths show the shared file is written at the rendered size.
        assertEquals(unfiltered.getWidth(), saved.getWidth());
        // The red overlay lifts the photo's red in the middle; the frame's corner is unchanged.
        int x = saved.getWidth() * 3 / 4;
        int y = saved.getHeight() * 3 / 4;
        // The point at three quarters of width and height lies in the photo: its red must rise by
        // more than 50. The point (2, 2) lies in the frame, where red may move by less than 8,
        // which leaves room for JPEG error.
        assertTrue(Color.red(saved.getPixel(x, y)) - Color.red(unfiltered.getPixel(x, y)) > 50);
        assertTrue(Math.abs(Color.red(saved.getPixel(2, 2)) - Color.red(unfiltered.getPixel(2, 2))) < 8);
    }

    @Test
    public void cropErrorOpensNothing() throws Exception {
        File notPicture = new File(TestSupport.folder("Pictures"), "broken.jpg");
        // The picked file holds text bytes, not an image. With it, nothing may be started once the
        // crop's result comes back.
        Files.write(notPicture.toPath(), "not a picture".getBytes());
        BdayPicturePick pick = pickAndCrop(notPicture, true);
        assertNull(shadowOf(pick).getNextStartedActivity());
    }

    @Test
    public void galleryRowWithoutPathCropsThePickedUri() throws Exception {
        BdayPicturePick pick = pickAndCrop(makePicture("picked.jpg"), false);
        Intent framesIntent = shadowOf(pick).getNextStartedActivity();
        assertEquals(1, framesIntent.getIntExtra("mode", 0));
        // With a null DATA column, CropUri must still lead to readable image content, proven by
        // decoding it to a positive width.
        assertTrue(BitmapFactory.decodeStream(pick.getContentResolver()
                .openInputStream(Uri.parse(framesIntent.getStringExtra("CropUri")))).getWidth() > 0);
    }

    @Test
    public void cameraResultAfterRecreationCropsTheCameraFile() throws Exception {
        TestSupport.grantStorage();
        TestSupport.forgetFileProviderRoots();
        ActivityController<BdayPicturePick> controller = Robolectric.buildActivity(BdayPicturePick.class).setup();
        ((RecyclerView) controller.get().findViewById(R.id.photochose)).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Row 0 of photochose is the camera option, started for a result with request code 2.
        assertEquals(2, shadowOf(controller.get()).getNextStartedActivityForResult().requestCode);
        // recreate destroys and rebuilds the activity. The new instance must still know the camera
        // file, so it cannot live only in fields of the old one.
        BdayPicturePick pick = controller.recreate().get();
        // The camera result comes with null data, yet the crop must start on
        // Camera/camera_img.jpg.
        pick.onActivityResult(2, Activity.RESULT_OK, null);
        Intent crop = shadowOf(pick).getNextStartedActivity();
        assertEquals(new File(TestSupport.folder("Camera"), "camera_img.jpg").getPath(), crop.getData().getPath());
    }

    @Test
    public void shareThatCannotWriteToastsAndStays() throws Exception {
        MainPhotoFrameActivity screen = openFrameScreen();
        // A directory is made at tmppic.jpg's own path, so the share cannot write its file. It
        // must toast and start nothing.
        new File(TestSupport.folder(".Temp"), "tmppic.jpg").mkdirs();
        screen.findViewById(R.id.shareimagebutton).performClick();
        assertEquals("Something Went wrong", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void secondFilterShowsAlone() throws Exception {
        MainPhotoFrameActivity screen = openFrameScreen();
        // Filters must not stack: after filter 4 and then 15, the render must equal the one with
        // 15 alone.
        filter(screen, 15);
        Bitmap redOnly = render(screen);
        filter(screen, 4);
        filter(screen, 15);
        assertTrue(redOnly.sameAs(render(screen)));
    }

    @Test
    public void cancelRestoresOriginalPixels() throws Exception {
        MainPhotoFrameActivity screen = openFrameScreen();
        // Cancel must bring the rendered pixels back to exactly those before any filter.
        Bitmap original = render(screen);
        filter(screen, 15);
        assertFalse(original.sameAs(render(screen)));
        screen.findViewById(R.id.canceleffect).performClick();
        assertTrue(original.sameAs(render(screen)));
    }
}
