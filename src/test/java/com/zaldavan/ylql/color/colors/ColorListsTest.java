/*
 * Checks MainActivity's colour-category page, the scheme screen ColorTypeActivity and the colour
 * list screen ChinaTraditionalColorActivity under Robolectric. colourList opens the list for an
 * optional title extra. copiedAfterTap taps a row, checks the copied toast and returns the
 * clipboard text, which the scheme and list tests compare with expected hex values.
 */
package com.zaldavan.ylql.color.colors;

import static com.zaldavan.ylql.color.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldavan.ylql.color.R;
import com.zaldavan.ylql.color.ViewIds;
import com.zaldavan.ylql.color.activity.ChinaTraditionalColorActivity;
import com.zaldavan.ylql.color.activity.ColorTypeActivity;
import com.zaldavan.ylql.color.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorListsTest {

    @Before
    @After
    public void isolateTest() throws Exception {
        isolate();
    }

    /**
     * With a null title no extra is put, and that opens the same file as the traditional-colour
     * title, as titlePicksTheColourFile shows.
     */
    private static RecyclerView colourList(String title) {
        Intent intent = new Intent();
        if (title != null) intent.putExtra("title", title);
        ChinaTraditionalColorActivity screen = Robolectric.buildActivity(ChinaTraditionalColorActivity.class, intent).setup().get();
        idle();
        return screen.findViewById(ViewIds.recycler_view);
    }

    private static String copiedAfterTap(RecyclerView list, int position) {
        list.getChildAt(position).performClick();
        idle();
        assertTrue(toastShows("已复制到剪贴板"));
        return clipboard();
    }

    @Test
    public void categoryItemOpensSchemesAndCardsOpenColourListsBehindTheirGates() throws Exception {
        saveVipUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The category page is the main screen's second fragment.
        View page = main.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView grid = loaded(page.findViewById(ViewIds.recyclerView));
        // Six categories in three columns. The labels are numbered, so item 2 is "3.黄色系" and opens
        // id 3.
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("3.黄色系", text(grid.getChildAt(2), R.id.tv));
        grid.getChildAt(2).performClick();
        idle();
        Intent next = started(main);
        assertEquals(ColorTypeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3 黄色系", next.getIntExtra("id", 0) + " " + next.getStringExtra("name"));

        // Four cards followed by their four text labels. titles[i % 4] gives each label the same
        // title as its card, so i 5 expects 中国国画色彩.
        int[] views = {ViewIds.traditionalColorView, ViewIds.paintingColorView, ViewIds.colorMeaningView, ViewIds.colorNameView,
                ViewIds.traditionalColorText, ViewIds.paintingColorText, ViewIds.colorMeaningText, ViewIds.colorNameText};
        String[] titles = {"中国传统色彩", "中国国画色彩", "颜色代表大全", "颜色中英名称"};
        for (int i = 0; i < views.length; i++) {
            page.findViewById(views[i]).performClick();
            idle();
            next = started(main);
            assertEquals(ChinaTraditionalColorActivity.class.getName() + " " + titles[i % 4],
                    next.getComponent().getClassName() + " " + next.getStringExtra("title"));
        }
    }

    @Test
    public void schemesShowTheirGridsAndCopyJoinedColours() {
        Intent intent = new Intent().putExtra("id", 2).putExtra("name", "橙色系");
        ColorTypeActivity screen = Robolectric.buildActivity(ColorTypeActivity.class, intent).setup().get();
        idle();
        RecyclerView singles = screen.findViewById(ViewIds.recycler_view_1);
        RecyclerView doubles = screen.findViewById(ViewIds.recycler_view_2);
        RecyclerView triples = screen.findViewById(ViewIds.recycler_view_3);
        // Id 2 has four single colours, two pairs and two triples.
        assertEquals("4 2 2", singles.getChildCount() + " " + doubles.getChildCount() + " " + triples.getChildCount());
        assertEquals("#FF7F50", text(singles.getChildAt(2), R.id.tv_color_name));
        assertEquals("#FF8C00", copiedAfterTap(singles, 1));
        // Tapping a pair or a triple copies its hex codes back to back, with no separator.
        assertEquals("#FF8C00#1E3A5F", copiedAfterTap(doubles, 0));
        assertEquals("#FF7F50#20B2AA#FFFFFF", copiedAfterTap(triples, 1));
    }

    @Test
    public void schemesWithIdZeroShowDataErrorAndClose() {
        // An explicit id of 0 is rejected as bad data.
        ColorTypeActivity screen = Robolectric.buildActivity(ColorTypeActivity.class, new Intent().putExtra("id", 0)).setup().get();
        idle();
        assertTrue(toastShows("数据有误"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void colourListRowsShowNameHexAndRgbAndCopyTheHex() {
        RecyclerView list = colourList("中国国画色彩");
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals("石青", text(list.getChildAt(0), R.id.tv_color_name));
        // HEX is shown without # and RGB in decimal. For example, 16, 85 and A9 become 22, 133 and
        // 169.
        assertEquals("HEX:1685A9  RGB:22,133,169", text(list.getChildAt(0), R.id.tv_content_1));
        // The copied value carries a leading #.
        assertEquals("#845A33", copiedAfterTap(list, 2));
    }

    @Test
    public void titlePicksTheColourFile() {
        String[] titles = {"中国传统色彩", "中国国画色彩", "颜色代表大全", "颜色中英名称", null};
        String[] firstNames = {"胭脂", "石青", "红色 · 热情、喜庆", "珊瑚色 Coral", "胭脂"};
        for (int i = 0; i < titles.length; i++) {
            // String.valueOf turns the null title into the message "null". A missing title falls
            // back to the traditional file, whose first colour is 胭脂.
            assertEquals(String.valueOf(titles[i]), firstNames[i], text(colourList(titles[i]).getChildAt(0), R.id.tv_color_name));
        }
    }
}
