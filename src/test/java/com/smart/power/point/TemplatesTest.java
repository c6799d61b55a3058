/*
 * Tests the template screens against the stub server, with the shipped template data copied into
 * the server's data before each test. Helpers build the main screen and turn its pager to the home
 * or templates tab, open the banner list and preview activities with extras, and wait for a list
 * to fill or an empty view to show text. Another helper taps list rows once the looper has bound
 * them. The first tests walk the normal paths. The rule tests then break the data, either by
 * emptying a list file or by moving it aside so its endpoints fail, and check the empty view's
 * text and that its retry loads again once the file is back. Download tests grant storage
 * permissions and sign in a VIP so the ad gate lets the download through.
 */
package com.smart.power.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.smart.power.point.activity.MainActivity;
import com.smart.power.point.activity.ModelListActivity;
import com.smart.power.point.activity.ModelPreviewActivity;
import com.smart.power.point.activity.PptEditorActivity;
import com.smart.power.point.entity.CollectionModel;
import com.smart.power.point.files.Main1Fragment;
import com.smart.power.point.files.Main2Fragment;
import com.smart.power.point.files.Main2ItemFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.time.Duration;

/** The template screens (home tab, banner list, templates tab, preview) against the stub server, then their rules. */
@RunWith(RobolectricTestRunner.class)
public class TemplatesTest extends Stub.ServerTest {

    /**
     * The templates folder is not among Stub.FOLDERS, so reset never empties it. data() overwrites
     * its files before each test instead.
     */
    private Path templates;

    /** The shipped template data, in the test server's data. */
    @Before
    public void data() throws Exception {
        // The templates folder inside the temporary data folder the stub server serves.
        templates = Stub.data.resolve("templates");
        // Resolved against the working directory, so the tests must run from the folder that holds
        // stubs/.
        Path shipped = Paths.get("stubs/server/data/templates");
        Files.createDirectories(templates.resolve("files"));
        // The empty prefix copies the top-level list files and "files/" the downloadable ones.
        // listFiles(File::isFile) skips the files subfolder itself.
        for (String dir : new String[]{"", "files/"}) {
            for (File f : shipped.resolve(dir).toFile().listFiles(File::isFile)) {
                // REPLACE_EXISTING restores list files a previous test emptied or appended a line
                // to.
                Files.copy(f.toPath(), templates.resolve(dir + f.getName()), REPLACE_EXISTING);
            }
        }
    }

    /** A list file away (its endpoints fail) or back. */
    private void hide(String name, boolean back) throws Exception {
        // With back false the file moves to NAME.kept, and with back true it moves back.
        // Files.move throws when the source is missing, so each hide(name, false) needs a later
        // hide(name, true) in the same test.
        Path kept = templates.resolve(name + ".kept"), file = templates.resolve(name);
        Files.move(back ? kept : file, back ? file : kept);
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void idle() {
        // Runs the main looper's tasks due within the next 100 ms of its clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The main screen turned to a page, and the page's fragment. */
    private static <T extends Fragment> T tab(MainActivity main, int page, Class<T> type) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(page);
        // The idle lets the pager attach the page's fragment before the fragment manager is
        // searched.
        idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        // Null when no attached fragment has the asked type.
        return null;
    }

    /** The list's item count once filled (-1: never). */
    private static int filled(View root, int list) throws Exception {
        RecyclerView rv = root.findViewById(list);
        // until gives up after 100 rounds and returns null, which becomes -1 here, so a list that
        // never fills fails the count assertion instead of hanging.
        Integer n = Stub.until(() -> rv.getAdapter().getItemCount() > 0 ? rv.getAdapter().getItemCount() : null);
        return n == null ? -1 : n;
    }

    /** What the empty view shows once it shows a text (it starts visible, loading, without one). */
    private static String empty(View root, int id) throws Exception {
        View v = root.findViewById(id);
        // The empty view is also visible while loading, so both visibility and a non-empty text
        // are required before its text counts as the answer.
        return Stub.until(() -> v.getVisibility() == View.VISIBLE && !Stub.texts(v).isEmpty() ? Stub.texts(v) : null);
    }

    /** Page i of the templates tab. */
    private static View page(int i) {
        // Each call builds a new main screen and turns it to the templates tab.
        ViewPager pager = tab(main(), 1, Main2Fragment.class).getView().findViewById(R.id.vpMain2);
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    private static void tap(View root, int list, int position) {
        // The idle binds the rows first; without it findViewHolderForAdapterPosition can return
        // null and the click throws.
        idle();
        ((RecyclerView) root.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static ModelListActivity list(Intent extras) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ModelListActivity.class).putExtras(extras);
        return Robolectric.buildActivity(ModelListActivity.class, i).setup().get();
    }

    private static ModelPreviewActivity preview(String id) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ModelPreviewActivity.class).putExtra("id", id);
        return Robolectric.buildActivity(ModelPreviewActivity.class, i).setup().get();
    }

    /** Download with permission and a VIP (the ad gate); the tip. */
    private static String download(ModelPreviewActivity p) throws Exception {
        // Write and read storage are granted so the download is not stopped by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        Stub.signInAVip();
        p.findViewById(R.id.top_bar_right_image1).performClick();
        // Polls until the latest dialog's text contains 下载, which each tip these tests check
        // contains.
        return Stub.until(() -> {
            // With no dialog yet the text is empty and polling goes on.
            String d = ShadowDialog.getLatestDialog() == null ? "" : Stub.dialog();
            return d.contains("下载") ? d : null;
        });
    }

    /** The top bar's title (a QMUIQQFaceView). */
    private static String title(View v) {
        // Depth-first, the first QMUIQQFaceView found gives the title; null when the tree holds
        // none.
        if (v instanceof QMUIQQFaceView) {
            return String.valueOf(((QMUIQQFaceView) v).getText());
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            String t = title(((ViewGroup) v).getChildAt(i));
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    private static File saved(String name) {
        // Downloads land in the app's save path, so checks look there.
        return new File(App.getContext().getSavePath(), name);
    }

    @Test
    public void homeTabListsRecommendedAndOpensListAndEditor() throws Exception {
        MainActivity main = main();
        Main1Fragment home = tab(main, 0, Main1Fragment.class);
        // The shipped banner data gives the home list two items.
        assertEquals(2, filled(home.getView(), R.id.recyclerMain1Model));
        tap(home.getView(), R.id.recyclerMain1Model, 1);
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(ModelListActivity.class.getName(), list.getComponent().getClassName());
        // Row 1 opens the banner list with the banner's id as an int extra and its title.
        assertEquals(37, list.getIntExtra("id", 0));
        assertEquals("毕业季", list.getStringExtra("title"));
        home.getView().findViewById(R.id.imgAdd).performClick();
        // The add button opens the editor.
        assertEquals(PptEditorActivity.class.getName(), Stub.next(main));
    }

    @Test
    public void bannerListShowsItsGoodsAndOpensPreview() throws Exception {
        // The same extras the home row sent, so this list shows banner 37.
        ModelListActivity l = list(new Intent().putExtra("id", 37).putExtra("title", "毕业季"));
        View root = l.getWindow().getDecorView();
        assertEquals(2, filled(root, R.id.recyclerModelList));
        // The top bar shows the title extra.
        assertEquals("毕业季", title(l.findViewById(R.id.topBar)));
        tap(root, R.id.recyclerModelList, 1);
        Intent next = shadowOf(l).getNextStartedActivity();
        // The row opens the preview with the template id as a String extra and the template's
        // title.
        assertEquals("102", next.getStringExtra("id"));
        assertEquals("商业计划书 绿色清新", next.getStringExtra("title"));
    }

    @Test
    public void templatesTabPagesFollowTabsAndLoadTheirCategory() throws Exception {
        MainActivity main = main();
        Main2Fragment types = tab(main, 1, Main2Fragment.class);
        ViewPager pager = types.getView().findViewById(R.id.vpMain2);
        RecyclerView tabs = types.getView().findViewById(R.id.tabRv);
        // 25 category tabs, one pager page per tab.
        assertEquals(25, tabs.getAdapter().getItemCount());
        // Tapping tab 3 turns the pager to page 3.
        tap(types.getView(), R.id.tabRv, 3);
        idle();
        assertEquals(3, pager.getCurrentItem());
        Main2ItemFragment page = (Main2ItemFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(3);
        // Category 3 holds one template, and its row opens template 201.
        assertEquals(1, filled(page.getView(), R.id.recyclerMain2));
        tap(page.getView(), R.id.recyclerMain2, 0);
        assertEquals("201", shadowOf(main).getNextStartedActivity().getStringExtra("id"));
        // The other way round: turning the pager must move the tab selection. selectedPosition is
        // private to the adapter and read by reflection.
        pager.setCurrentItem(8, false);
        idle();
        Field selected = tabs.getAdapter().getClass().getDeclaredField("selectedPosition");
        selected.setAccessible(true);
        assertEquals(8, selected.getInt(tabs.getAdapter()));
    }

    @Test
    public void previewShowsCoverFittedAndDownloads() throws Exception {
        ModelPreviewActivity p = preview("201");
        SubsamplingScaleImageView cover = p.findViewById(R.id.ssiv_preview_model);
        // The expected max scale is the screen width over 48, compared exactly as a float.
        float fit = QMUIDisplayHelper.getScreenWidth(p) / 48f;
        assertEquals(Boolean.TRUE, Stub.until(() -> cover.getMaxScale() == fit ? true : null));
        // The tip under the cover names the save folder.
        assertTrue(((TextView) p.findViewById(R.id.downtip)).getText().toString().contains(App.getContext().getSavePath()));
        assertTrue(download(p).contains("下载成功~"));
        // The saved file's length equals the shipped file's, so the whole file was written.
        assertEquals(Files.size(templates.resolve("files/defense-gray.pptx")), saved("defense-gray.pptx").length());
    }

    // ---- rules ----

    @Test
    public void homeEmptyReplyShowsNoData() throws Exception {
        // An empty banners.txt gives an empty reply.
        Files.write(templates.resolve("banners.txt"), new byte[0]);
        assertTrue(empty(tab(main(), 0, Main1Fragment.class).getView(), R.id.emptyMain1).contains("暂无数据！"));
    }

    @Test
    public void homeFailureRetriesOnTap() throws Exception {
        // Moving banners.txt aside makes the home request fail.
        hide("banners.txt", false);
        View home = tab(main(), 0, Main1Fragment.class).getView();
        assertTrue(empty(home, R.id.emptyMain1).contains("加载失败！"));
        hide("banners.txt", true);
        // Stub.click returns false when no view under the empty view shows the retry text.
        assertTrue(Stub.click(home.findViewById(R.id.emptyMain1), "重新加载"));
        // After the retry with the file back, the two items load.
        assertEquals(2, filled(home, R.id.recyclerMain1Model));
    }

    @Test
    public void bannerListFailureRetriesOnTapAndDefaults() throws Exception {
        hide("banners.txt", false);
        // No extras at all; the comment below gives the defaults it falls back to.
        ModelListActivity l = list(new Intent());
        View root = l.getWindow().getDecorView();
        assertTrue(empty(root, R.id.emptyView).contains("加载失败！"));
        hide("banners.txt", true);
        assertTrue(Stub.click(root.findViewById(R.id.emptyView), "重新加载"));
        // no extras: banner item 36, the default title
        assertEquals(3, filled(root, R.id.recyclerModelList));
        assertEquals("推荐模板", title(l.findViewById(R.id.topBar)));
    }

    @Test
    public void bannerListEmptyShowsNoData() throws Exception {
        // Banner id 99 has no templates in the shipped data.
        ModelListActivity l = list(new Intent().putExtra("id", 99));
        assertTrue(empty(l.getWindow().getDecorView(), R.id.emptyView).contains("暂无数据！"));
    }

    @Test
    public void categoryPageEmptyShowsNoData() throws Exception {
        Files.write(templates.resolve("goods.txt"), new byte[0]);
        // With goods.txt empty, the first category page has nothing to show.
        assertTrue(empty(page(0), R.id.emptyMain2).contains("暂无数据！"));
    }

    @Test
    public void categoryPageFailureRetriesOnTap() throws Exception {
        // Category pages read goods.txt, so moving it aside makes them fail.
        hide("goods.txt", false);
        View page = page(0);
        assertTrue(empty(page, R.id.emptyMain2).contains("加载失败！"));
        hide("goods.txt", true);
        assertTrue(Stub.click(page.findViewById(R.id.emptyMain2), "重新加载"));
        assertEquals(2, filled(page, R.id.recyclerMain2));
    }

    @Test
    public void previewDetailsFailureRetriesOnTap() throws Exception {
        // The preview's details also come from goods.txt, so they fail too.
        hide("goods.txt", false);
        ModelPreviewActivity p = preview("101");
        View root = p.getWindow().getDecorView();
        assertTrue(empty(root, R.id.empty_model).contains("加载失败"));
        hide("goods.txt", true);
        assertTrue(Stub.click(root.findViewById(R.id.empty_model), "重新加载"));
        View v = root.findViewById(R.id.empty_model);
        // Once the retry loads the details, the empty view hides; the test waits for that.
        assertEquals(Boolean.TRUE, Stub.until(() -> v.getVisibility() != View.VISIBLE ? true : null));
    }

    @Test
    public void previewWithoutIdCloses() {
        // No intent extras, so there is no id.
        ModelPreviewActivity p = Robolectric.buildActivity(ModelPreviewActivity.class).setup().get();
        assertTrue(p.isFinishing());
        assertEquals("模板有误！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectTogglesTheRowAndIsReadOnReopen() throws Exception {
        ModelPreviewActivity p = preview("101");
        // The first tap stores a CollectionModel row for model 101.
        p.findViewById(R.id.top_bar_right_image).performClick();
        assertTrue(LitePal.where("modelId=?", "101").findFirst(CollectionModel.class) != null);
        // Closing the first screen and opening a new one checks that the stored row is read back
        // when a preview opens, since the second tap removes it.
        p.finish();
        ModelPreviewActivity again = preview("101");
        again.findViewById(R.id.top_bar_right_image).performClick();
        assertTrue(LitePal.where("modelId=?", "101").findFirst(CollectionModel.class) == null);
    }

    @Test
    public void downloadOfAnExistingFileSendsNothing() throws Exception {
        // A file already in the save folder under the template's file name.
        Files.write(saved("plan-blue.pptx").toPath(), "mine".getBytes());
        assertTrue(download(preview("101")).contains("PPT已下载~"));
        // The old content is kept, so nothing was fetched or written.
        assertEquals("mine", new String(Files.readAllBytes(saved("plan-blue.pptx").toPath())));
    }

    @Test
    public void downloadOutsideTheSaveFolderIsRefused() throws Exception {
        // Appends template 401 whose file field is ../escape.pptx, a path that climbs out of the
        // save folder; data() restores goods.txt for later tests.
        Files.write(templates.resolve("goods.txt"), "401\t3\tx\tplan-blue.png\t../escape.pptx\n".getBytes("UTF-8"),
                StandardOpenOption.APPEND);
        assertTrue(download(preview("401")).contains("下载失败！"));
        // Nothing was written in the save folder's parent, where the path would land.
        assertFalse(new File(new File(App.getContext().getSavePath()).getParentFile(), "escape.pptx").exists());
    }
}
