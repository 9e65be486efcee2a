/*
 * Robolectric tests, with native graphics so bitmaps hold real pixels, of the image-to-colour
 * flow: picking an image through ACTION_GET_CONTENT, cropping it in UCropActivity, sampling five
 * colours shown in the fragment's list, refreshing them, and handing the crop and colours to
 * SaveImgWidthColorActivity, which writes the composed layout as a JPEG. Sampled colours are
 * checked only for membership in the image's own pixel colours, so the tests do not depend on
 * which pixels are chosen. The VIP user saved in one test is removed after it so later tests start
 * logged out.
 */
package com.zaldavan.ylql.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;
import com.yalantis.ucrop.UCropActivity;
import com.zaldavan.ylql.color.account.UserManager;
import com.zaldavan.ylql.color.activity.MainActivity;
import com.zaldavan.ylql.color.activity.SaveImgWidthColorActivity;
import com.zaldavan.ylql.color.fragment.ImageToColorFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageToColorTest {

    /**
     * Reads the list's data straight from its adapter, not from the drawn rows.
     */
    @SuppressWarnings("unchecked")
    private static List<String> colors(RecyclerView rv) {
        return ((BaseQuickAdapter<String, ?>) rv.getAdapter()).getData();
    }

    private static Set<String> hexColors(Bitmap bitmap) {
        Set<String> set = new HashSet<>();
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Drops alpha and formats as upper-case hex: 0xFF336699 becomes #336699, the form
                // the app's list shows.
                set.add(String.format("#%06X", bitmap.getPixel(x, y) & 0xFFFFFF));
            }
        }
        return set;
    }

    @Before
    public void freshEventBus() throws Exception {
        Screens.isolate();
    }

    @After
    public void logOut() {
        UserManager.getInstance().saveUser(null);
    }

    @Test
    public void picksCropsAndSamplesFiveColorsOfTheImage() throws Exception {
        // A VIP user lets the pick pass its membership gate without a dialog.
        Screens.saveVipUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((QMUITabSegment) main.findViewById(ViewIds.tabSegment)).selectTab(2);
        ShadowLooper.idleMainLooper();
        ImageToColorFragment fragment = (ImageToColorFragment) main.getSupportFragmentManager().getFragments().get(2);
        ImageView preview = fragment.requireView().findViewById(R.id.iv_img);
        RecyclerView rv = fragment.requireView().findViewById(R.id.rv_colors);

        // Before an image is chosen, save and refresh only show a toast and start nothing.
        for (int id : new int[]{R.id.tv_save, R.id.tv_refresh}) {
            ShadowToast.reset();
            fragment.requireView().findViewById(id).performClick();
            assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(main).getNextStartedActivity());

        // The picked image: a gradient, so nearly every pixel has its own colour.
        Bitmap picked = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        // Red follows x and green follows y; for example pixel (400, 300) is rgb(127, 127, 100).
        for (int x = 0; x < 800; x++) {
            for (int y = 0; y < 600; y++) {
                picked.setPixel(x, y, Color.rgb(x * 255 / 800, y * 255 / 600, 100));
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picked.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://com.android.providers.media.documents/document/image%3A7");
        // Each open of the uri gets a fresh stream over the same PNG bytes, so the app can read it
        // more than once.
        shadowOf(main.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(png.toByteArray()));

        preview.performClick();
        ShadowLooper.idleMainLooper();
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // Answers the pick with the uri, which makes the fragment start the cropper next.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        // Only create is run, then whatever result the cropper has set is returned to MainActivity
        // as the crop's answer.
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).create().get();
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        // Polls rather than asserting after one idle, until five colours and a preview are
        // present.
        Screens.await(() -> colors(rv).size() == 5 && preview.getDrawable() != null);
        File[] cropped = new File(App.getContext().getImgPath()).listFiles();
        // Exactly one file, the crop, is in the app's image folder.
        assertEquals(1, cropped.length);
        byte[] jpeg = java.nio.file.Files.readAllBytes(cropped[0].toPath());
        Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        Bitmap shown = ((BitmapDrawable) preview.getDrawable()).getBitmap();
        // The preview shows the saved crop at its full size.
        assertEquals(image.getWidth(), shown.getWidth());
        assertEquals(image.getHeight(), shown.getHeight());
        Set<String> imageColors = hexColors(image);
        List<String> first = colors(rv);
        assertTrue(first + " not all from the image", imageColors.containsAll(first));
        for (int i = 0; i < 5; i++) {
            // Each of the first five rows shows its colour's text in the same order as the data.
            assertEquals(first.get(i), ((TextView) rv.getChildAt(i).findViewById(R.id.tv_color_value)).getText().toString());
        }

        fragment.requireView().findViewById(R.id.tv_refresh).performClick();
        // Compares references: refresh must put a new list in the adapter, and its content is
        // checked after that.
        Screens.await(() -> colors(rv) != first);
        assertEquals(5, colors(rv).size());
        assertTrue(imageColors.containsAll(colors(rv)));
        // The gradient has many colours, so a refresh is expected to give a different five.
        assertFalse(first.equals(colors(rv)));

        fragment.requireView().findViewById(R.id.tv_save).performClick();
        Intent save = shadowOf(main).getNextStartedActivity();
        assertEquals(SaveImgWidthColorActivity.class.getName(), save.getComponent().getClassName());
        // The save screen receives the crop's path and the current colours under the keys its
        // companion defines.
        assertEquals(cropped[0].getPath(), save.getStringExtra(SaveImgWidthColorActivity.Companion.getImagePathKey()));
        assertEquals(colors(rv), save.getStringArrayListExtra(SaveImgWidthColorActivity.Companion.getColorListKey()));
    }

    @Test
    public void samplesAreColorsOfTheImage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageToColorFragment fragment = (ImageToColorFragment) main.getSupportFragmentManager().getFragments().get(2);
        RecyclerView rv = fragment.requireView().findViewById(R.id.rv_colors);
        // Four columns of 25 px: x / 25 picks known[0] for x 0 to 24, up to known[3] for x 75 to
        // 99.
        int[] known = {0xFF336699, 0xFFE0A010, 0xFF10C080, 0xFF7F2A55};
        Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 100; y++) {
                bitmap.setPixel(x, y, known[x / 25]);
            }
        }
        // Feeds the bitmap straight to the fragment, skipping pick and crop.
        fragment.showBitmapColor(bitmap);
        Screens.await(() -> colors(rv).size() == 5);
        // Five samples from four colours mean at least one repeats, so only membership is checked.
        assertTrue(colors(rv) + "", Arrays.asList("#336699", "#E0A010", "#10C080", "#7F2A55").containsAll(colors(rv)));
    }

    @Test
    public void savesTheComposedLayoutAsJpeg() throws Exception {
        Bitmap picture = Bitmap.createBitmap(282, 264, Bitmap.Config.ARGB_8888);
        // rgb(30, 120, 200) is #1E78C8, the first entry of the list below.
        picture.eraseColor(Color.rgb(30, 120, 200));
        File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(image)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ArrayList<String> list = new ArrayList<>(Arrays.asList("#1E78C8", "#FFFFFF", "#000000", "#336699", "#E0A010"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SaveImgWidthColorActivity.class)
                .putExtra(SaveImgWidthColorActivity.Companion.getImagePathKey(), image.getPath())
                .putStringArrayListExtra(SaveImgWidthColorActivity.Companion.getColorListKey(), list);
        SaveImgWidthColorActivity activity = Robolectric.buildActivity(SaveImgWidthColorActivity.class, intent).setup().get();
        ImageView shown = activity.findViewById(R.id.qmui_img);
        Screens.await(() -> shown.getDrawable() != null);
        RecyclerView rv = activity.findViewById(R.id.h_rv);
        assertEquals(list, colors(rv));
        // Row 3 shows the fourth list entry.
        assertEquals("#336699", ((TextView) rv.getChildAt(3).findViewById(R.id.tv_color_value)).getText().toString());

        // Storage permissions are granted up front so the save is not held up by a permission
        // request.
        shadowOf(activity.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // A file where the folder should be makes the write fail: the screen stays.
        File dir = new File(App.getContext().getImgPath());
        dir.getParentFile().mkdirs();
        // createNewFile must succeed, which proves the folder did not exist before.
        assertTrue(dir.createNewFile());
        activity.findViewById(R.id.top_bar_right_image).performClick();
        Screens.await(() -> ShadowToast.getTextOfLatestToast() != null);
        // The failed write is reported with this toast.
        assertEquals("保存失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        // Removing the blocking file lets the next save create the folder.
        assertTrue(dir.delete());
        activity.findViewById(R.id.top_bar_right_image).performClick();
        // Success finishes the screen, which the test waits for before checking the toast.
        Screens.await(activity::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        File[] saved = dir.listFiles();
        // One JPEG, the composed layout.
        assertEquals(1, saved.length);
        byte[] jpeg = java.nio.file.Files.readAllBytes(saved[0].toPath());
        Bitmap written = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        assertNotNull(written);
        android.view.View layout = activity.findViewById(R.id.constraint_layout);
        // The written image has the layout's width and height in pixels.
        assertEquals(layout.getWidth(), written.getWidth());
        assertEquals(layout.getHeight(), written.getHeight());
    }
}
