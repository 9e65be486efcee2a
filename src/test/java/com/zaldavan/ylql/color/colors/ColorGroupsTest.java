package com.zaldavan.ylql.color.colors;

import static com.zaldavan.ylql.color.colors.ColorScreens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.ViewIds;
import com.zaldavan.ylql.color.activity.HomeColorListActivity;
import com.zaldavan.ylql.color.activity.MainActivity;
import com.zaldavan.ylql.color.entity.PaletteModel;
import com.zaldavan.ylql.color.utils.SQLdm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ColorGroupsTest {

    private static View homeRow(MainActivity main, int index) throws InterruptedException {
        View home = main.getSupportFragmentManager().getFragments().get(0).getView();
        return loaded(home.findViewById(ViewIds.recyclerView)).getChildAt(index);
    }

    private static HomeColorListActivity open(Intent intent) throws InterruptedException {
        HomeColorListActivity screen = Robolectric.buildActivity(HomeColorListActivity.class, intent).setup().get();
        loaded(screen.findViewById(R.id.recycler_view));
        return screen;
    }

    private static Intent groupIntent(int id, int position) {
        return new Intent().putExtra("id", id).putExtra("name", "name" + id).putExtra("position", position);
    }

    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_title)).getText().toString());
        }
        return titles;
    }

    private static int pixel(View view, int x, int y) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(x, y);
    }

    @Test
    public void groupSwatchOrAllOpensThatGroupBehindItsGate() throws Exception {
        saveVipUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 紫色 goes through the membership gate: its third swatch opens the list at position 2
        RecyclerView swatches = homeRow(main, 3).findViewById(R.id.recycler_view);
        swatches.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(HomeColorListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(4, next.getIntExtra("id", -1));
        assertEquals("紫色", next.getStringExtra("name"));
        assertEquals(2, next.getIntExtra("position", -1));
        // 蓝色 goes through the interstitial gate: 全部 opens it at position 0
        homeRow(main, 0).findViewById(R.id.iv_all).performClick();
        ShadowLooper.idleMainLooper();
        next = shadowOf(main).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("id", -1));
        assertEquals("蓝色", next.getStringExtra("name"));
        assertEquals(0, next.getIntExtra("position", -1));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void groupShowsAtMostFourFirstColoursRoundedAsA2x2Grid() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View blue = homeRow(main, 0);
        assertEquals("蓝色", ((TextView) blue.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView swatches = blue.findViewById(R.id.recycler_view);
        assertEquals(2, ((GridLayoutManager) swatches.getLayoutManager()).getSpanCount());
        // five palettes in the group, four samples: each its palette's first colour
        assertEquals(5, SQLdm.queryColors(1).size());
        assertEquals(4, swatches.getAdapter().getItemCount());
        String[] firsts = {"#0B3C5D", "#87CEEB", "#E3F2FD", "#191970"};
        for (int i = 0; i < 4; i++) {
            View cell = swatches.getChildAt(i).findViewById(R.id.iv_item);
            int w = cell.getWidth() - 1, h = cell.getHeight() - 1;
            assertEquals(Color.parseColor(firsts[i]), pixel(cell, w / 2, h / 2));
            // only the grid's outer corner of each cell is rounded
            int[][] corners = {{0, 0}, {w, 0}, {0, h}, {w, h}};
            for (int c = 0; c < 4; c++) {
                assertEquals(c == i, pixel(cell, corners[c][0], corners[c][1]) == 0);
            }
        }
        assertEquals(3, ((RecyclerView) homeRow(main, 1).findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void searchActionOpensSearchResults() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        EditText search = main.getSupportFragmentManager().getFragments().get(0).getView().findViewById(ViewIds.searchEdit);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull("an empty box does nothing", shadowOf(main).getNextStartedActivity());
        search.setText("樱桃");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent next = shadowOf(main).getNextStartedActivity();
        HomeColorListActivity results = open(next);
        assertEquals("搜索結果", ((QMUITopBarLayout) results.findViewById(ViewIds.topBar)).getTopBar().getTitle().toString());
        assertEquals(List.of("樱桃"), titles(results.findViewById(R.id.recycler_view)));

        HomeColorListActivity none = open(new Intent().putExtra("searchData", true).putExtra("text", "没有这种颜色"));
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertTrue(toastShows("无结果"));
        assertEquals(0, ((RecyclerView) none.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void searchMatchesTitleKeywordsPinyinEnglishOrColour() {
        String[] queries = {"樱桃", "甜美", "yingtao", "CHERRY", "#ff6f61", "浪漫", "%"};
        String[] expected = {"[5]", "[5]", "[5]", "[5]", "[5]", "[5, 10]", "[]"};
        for (int i = 0; i < queries.length; i++) {
            List<Integer> ids = new ArrayList<>();
            for (PaletteModel model : SQLdm.queryColors(queries[i])) ids.add(model.getPaletteId());
            assertEquals(queries[i], expected[i], ids.toString());
        }
    }

    @Test
    public void groupListShowsSwatchRowsAtThePositionAndCopiesATappedColour() throws Exception {
        HomeColorListActivity screen = open(groupIntent(1, 4));
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS);
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(4, ((LinearLayoutManager) list.getLayoutManager()).findLastCompletelyVisibleItemPosition());
        View lake = list.getLayoutManager().findViewByPosition(4);
        assertEquals("湖水", ((TextView) lake.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView swatches = lake.findViewById(R.id.recycler_view);
        assertEquals(4, swatches.getChildCount());
        swatches.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("#40A4C8", clipboard());
        assertTrue(toastShows("已复制到剪贴板"));
    }

    @Test
    public void groupListWithoutIdShowsDataErrorAndCloses() {
        HomeColorListActivity screen = Robolectric.buildActivity(HomeColorListActivity.class, new Intent()).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(toastShows("数据错误"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void favouriteStarFlipsItsIconAndIsStored() throws Exception {
        ImageView star = open(groupIntent(2, 0)).findViewById(R.id.iv_collection);
        star.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(toastShows("收藏成功"));
        assertEquals(R.mipmap.ic_collection_1, shadowOf(star.getDrawable()).getCreatedFromResId());
        // a newly opened list reads the stored flag
        ImageView reopened = open(groupIntent(2, 0)).findViewById(R.id.iv_collection);
        assertEquals(R.mipmap.ic_collection_1, shadowOf(reopened.getDrawable()).getCreatedFromResId());
        star.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(toastShows("取消收藏"));
        assertEquals(R.mipmap.ic_collection_0, shadowOf(star.getDrawable()).getCreatedFromResId());
        assertEquals(0, SQLdm.queryColors(2).get(0).getIsFavorite());
    }

    @Test
    public void updateFavoriteStoresOnlyThatPaletteForLaterQueries() {
        SQLdm.updateFavorite(1, 5);
        assertEquals(1, SQLdm.queryColors("樱桃").get(0).getIsFavorite());
        List<Integer> flags = new ArrayList<>();
        for (PaletteModel model : SQLdm.queryColors(2)) flags.add(model.getIsFavorite());
        assertEquals(List.of(0, 1, 0), flags);
        SQLdm.updateFavorite(0, 5);
        assertEquals(0, SQLdm.queryColors(2).get(1).getIsFavorite());
    }
}
