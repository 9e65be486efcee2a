/*
 * Checks the home screen's colour groups, the group list screen, palette search and favourites
 * under Robolectric, against the palette database read through SQLdm. Each test builds
 * MainActivity or HomeColorListActivity and reads results through the shared Screens helpers: the
 * started intent, toasts, the clipboard and loaded lists. Tests marked with native graphics mode
 * draw views into bitmaps through pixel to check real colours and rounded corners. One test
 * rewrites palette rows through SQLdm's private db method and restores them in a finally block.
 */
package com.zaldavan.ylql.color.colors;

import static com.zaldavan.ylql.color.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.ViewIds;
import com.zaldavan.ylql.color.activity.HomeColorListActivity;
import com.zaldavan.ylql.color.activity.MainActivity;
import com.zaldavan.ylql.color.entity.PaletteModel;
import com.zaldavan.ylql.color.utils.SQLdm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class ColorGroupsTest {

    @Before
    @After
    public void isolateTest() throws Exception {
        isolate();
    }

    private static RecyclerView openList(Intent intent) throws InterruptedException {
        return loaded(Robolectric.buildActivity(HomeColorListActivity.class, intent).setup().get().findViewById(R.id.recycler_view));
    }

    private static Intent group(int id, int position) {
        return new Intent().putExtra("id", id).putExtra("name", "g").putExtra("position", position);
    }

    private static String ids(List<PaletteModel> palettes, Function<PaletteModel, Integer> field) {
        // Renders one field of each palette as a list. For example, palette ids 5 and 10 come out
        // as "[5, 10]".
        return palettes.stream().map(field).collect(Collectors.toList()).toString();
    }

    private static int pixel(View view, int x, int y) {
        // Draws real pixels only under native graphics mode, and every test here that calls it
        // carries that annotation. A result of 0 is a fully transparent pixel, which is how the
        // tests detect cut-off corners and empty swatches.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void groupSwatchOrAllOpensThatGroupBehindItsGate() throws Exception {
        // A member account is saved first so that both gated groups below open.
        saveVipUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 紫色 (membership gate): its third swatch opens the group at position 2
        ((RecyclerView) homeRow(main, 3).findViewById(R.id.recycler_view)).getChildAt(2).performClick();
        idle();
        Intent next = started(main);
        assertEquals(HomeColorListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("4 紫色 2", next.getIntExtra("id", -1) + " " + next.getStringExtra("name") + " " + next.getIntExtra("position", -1));
        // 蓝色 (interstitial gate): 全部 opens the group at position 0
        homeRow(main, 0).findViewById(R.id.iv_all).performClick();
        idle();
        next = started(main);
        assertEquals("1 蓝色 0", next.getIntExtra("id", -1) + " " + next.getStringExtra("name") + " " + next.getIntExtra("position", -1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void groupShowsAtMostFourFirstColoursAsRounded2x2() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View blue = homeRow(main, 0);
        assertEquals("蓝色", text(blue, R.id.tv_title));
        RecyclerView swatches = blue.findViewById(R.id.recycler_view);
        // Two columns, so four swatches form a 2x2 block.
        assertEquals(2, ((GridLayoutManager) swatches.getLayoutManager()).getSpanCount());
        // The group holds five palettes, but the adapter stops at four.
        assertEquals(5, SQLdm.queryColors(1).size());
        assertEquals(4, swatches.getAdapter().getItemCount());
        String[] firsts = {"#0B3C5D", "#87CEEB", "#E3F2FD", "#191970"};
        for (int i = 0; i < 4; i++) {
            View cell = swatches.getChildAt(i).findViewById(R.id.iv_item);
            int w = cell.getWidth() - 1, h = cell.getHeight() - 1;
            // The centre of each cell shows the first colour of its palette. w and h are the last
            // pixel indexes, so a 100-pixel-wide cell gives a w of 99.
            assertEquals(Color.parseColor(firsts[i]), pixel(cell, w / 2, h / 2));
            // only the grid's outer corner of each cell is rounded off
            int[][] corners = {{0, 0}, {w, 0}, {0, h}, {w, h}};
            // Only corner c == i is transparent. Cell 0 loses its top-left corner, cell 1 its
            // top-right, cell 2 its bottom-left and cell 3 its bottom-right.
            for (int c = 0; c < 4; c++) assertEquals(c == i, pixel(cell, corners[c][0], corners[c][1]) == 0);
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void singleColourPaletteIsItsOwnSampleAndAnEmptyOneShowsNone() throws Exception {
        // db is private and static, so it is made accessible and invoked with a null receiver to
        // reach the database the app reads.
        Method db = SQLdm.class.getDeclaredMethod("db");
        db.setAccessible(true);
        SQLiteDatabase palettes = (SQLiteDatabase) db.invoke(null);
        String set = "UPDATE palettes SET colors = ? WHERE paletteId = ?";
        List<PaletteModel> red = SQLdm.queryColors(2); // 4, 5 and 6, put back afterwards
        // Palette 4 gets a single colour and palette 6 an empty string, so both edge cases land in
        // one home row.
        palettes.execSQL(set, new Object[]{"#123456", 4});
        palettes.execSQL(set, new Object[]{"", 6});
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Home row 1 is group 2, so child 0 is palette 4 and child 2 is palette 6.
            RecyclerView swatches = homeRow(main, 1).findViewById(R.id.recycler_view);
            View single = swatches.getChildAt(0).findViewById(R.id.iv_item), empty = swatches.getChildAt(2).findViewById(R.id.iv_item);
            assertEquals(Color.parseColor("#123456"), pixel(single, single.getWidth() / 2, single.getHeight() / 2));
            // The empty palette draws nothing, so its centre stays transparent (0).
            assertEquals(0, pixel(empty, empty.getWidth() / 2, empty.getHeight() / 2));
        } finally {
            // Rewrites each changed row from the copies read before the edit, even when an
            // assertion has failed.
            for (PaletteModel p : red) palettes.execSQL(set, new Object[]{p.getColors(), p.getPaletteId()});
        }
    }

    @Test
    public void searchActionOpensSearchResults() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText search = home(main).findViewById(ViewIds.searchEdit);
        // A search action on an empty box starts no screen.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull("an empty box does nothing", started(main));
        search.setText("樱桃");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The started intent is replayed into a new list screen, which shows the single match.
        RecyclerView list = openList(started(main));
        assertEquals(1, list.getChildCount());
        assertEquals("樱桃", text(list.getChildAt(0), R.id.tv_title));

        // The searchData extra with a text opens the list screen directly in search mode.
        list = openList(new Intent().putExtra("searchData", true).putExtra("text", "没有这种颜色"));
        Thread.sleep(200);
        idle();
        assertTrue(toastShows("无结果"));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void searchMatchesTitleKeywordsPinyinEnglishOrColour() {
        // Title, keyword, pinyin, English in another case and a lower-case hex each find palette
        // 5. A keyword shared by two palettes finds 5 and 10. "%" finds none, so a LIKE wildcard
        // typed into the box does not match everything.
        String[] queries = {"樱桃", "甜美", "yingtao", "CHERRY", "#ff6f61", "浪漫", "%"};
        String[] expected = {"[5]", "[5]", "[5]", "[5]", "[5]", "[5, 10]", "[]"};
        for (int i = 0; i < queries.length; i++) {
            assertEquals(queries[i], expected[i], ids(SQLdm.queryColors(queries[i]), PaletteModel::getPaletteId));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void groupListShowsSwatchRowsAtThePositionAndCopiesATappedColour() throws Exception {
        RecyclerView list = openList(group(1, 4));
        View back = list.getRootView().findViewById(com.qmuiteam.qmui.R.id.qmui_topbar_item_left_back);
        int arrow = pixel(back, back.getWidth() / 2, back.getHeight() / 2);
        // The back arrow's centre must be opaque and dark, with a luminance under 0.3.
        assertTrue(Color.alpha(arrow) == 255 && Color.luminance(arrow) < 0.3f); // dark on the white bar
        // Advances the main looper by 150 ms so the list has moved to the passed position 4 before
        // the checks below.
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        assertEquals(5, list.getAdapter().getItemCount());
        // Position 4 is the last of five items and is fully visible, which shows the list followed
        // the position extra.
        assertEquals(4, ((LinearLayoutManager) list.getLayoutManager()).findLastCompletelyVisibleItemPosition());
        View lake = list.getLayoutManager().findViewByPosition(4);
        assertEquals("湖水", text(lake, R.id.tv_title));
        RecyclerView swatches = lake.findViewById(R.id.recycler_view);
        assertEquals(4, swatches.getChildCount());
        // Tapping the second swatch of that row copies its hex.
        swatches.getChildAt(1).performClick();
        idle();
        assertEquals("#40A4C8", clipboard());
        assertTrue(toastShows("已复制到剪贴板"));
    }

    @Test
    public void groupListWithoutIdShowsDataErrorAndCloses() {
        // An intent with no id is treated as bad data.
        HomeColorListActivity screen = Robolectric.buildActivity(HomeColorListActivity.class, new Intent()).setup().get();
        idle();
        assertTrue(toastShows("数据错误"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void favouriteStarFlipsItsIconAndIsStored() throws Exception {
        // The star on the first palette of group 2.
        ImageView star = openList(group(2, 0)).getChildAt(0).findViewById(R.id.iv_collection);
        star.performClick();
        idle();
        assertTrue(toastShows("收藏成功"));
        assertEquals(R.mipmap.ic_collection_1, shadowOf(star.getDrawable()).getCreatedFromResId());
        // A second list screen opened afterwards also shows the filled star, so the state was
        // stored and not only drawn.
        ImageView reopened = openList(group(2, 0)).getChildAt(0).findViewById(R.id.iv_collection);
        assertEquals(R.mipmap.ic_collection_1, shadowOf(reopened.getDrawable()).getCreatedFromResId());
        // The first screen's star is tapped again to unset it.
        star.performClick();
        idle();
        assertTrue(toastShows("取消收藏"));
        assertEquals(R.mipmap.ic_collection_0, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void updateFavoriteStoresOnlyThatPalette() {
        // The first argument is the flag and the second the palette id. In group 2 (palettes 4, 5
        // and 6) only the middle one changes.
        SQLdm.updateFavorite(1, 5);
        assertEquals("[0, 1, 0]", ids(SQLdm.queryColors(2), PaletteModel::getIsFavorite));
        SQLdm.updateFavorite(0, 5);
        assertEquals("[0, 0, 0]", ids(SQLdm.queryColors(2), PaletteModel::getIsFavorite));
    }
}
