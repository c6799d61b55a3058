/*
 * Robolectric tests of the ppt tab in the main screen and of the deck preview, run on decks
 * written straight into the app's save dir. reset registers a new Stub.Media under the media
 * authority and clears FileProvider's static cache before each test. deck then adds a folder of
 * pages plus one media row per page. open grants the chosen permissions before the main screen is
 * built and turns its pager to the tab. row, click and confirm drive the list and dialogs, idling
 * the main looper between steps.
 */
package com.smart.power.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.smart.power.point.activity.MainActivity;
import com.smart.power.point.activity.PptEditorActivity;
import com.smart.power.point.activity.PptPreviewActivity;
import com.smart.power.point.adapter.ImagePathAdapter;
import com.smart.power.point.ads.AppConfig;
import com.smart.power.point.ads.BaseActivity;
import com.smart.power.point.files.PptListFragment;
import com.smart.power.point.support.UserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/** The ppt tab and the deck preview: their flows, then the rules. */
@RunWith(RobolectricTestRunner.class)
public class DecksTest {
    /**
     * The runtime permission the tab reads decks with; refusedStorageSaysItCannotBeRead answers a
     * request for it with a denial.
     */
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    private MainActivity main;
    private PptListFragment tab;

    private Stub.Media media;

    @Before
    public void reset() throws Exception {
        // Ads are suppressed and any saved user logged out, so no ad or earlier sign-in carries
        // into this test.
        AppConfig.adSuppressed = true;
        BaseActivity.lastActivityName = null;
        UserManager.getInstance().logout();
        (media = new Stub.Media()).onCreate();
        // Registered before any activity is built, so the app's queries on the media authority
        // reach this provider's database.
        ShadowContentResolver.registerProviderInternal("media", media);
        // FileProvider keeps its roots in a static cache, but each test has its own files dir.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void close() {
        media.db.close();
    }

    /** A deck as the editor saves it: a folder of JPEG pages 0000.jpg... under the save dir. */
    private File deck(String name, int pages) throws Exception {
        File dir = new File(App.getContext().getSaveDir(), name);
        dir.mkdirs();
        // One 4 by 3 bitmap is written as each page; only the files and their names matter to
        // these tests.
        Bitmap page = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < pages; i++) {
            // %04d gives 0000.jpg, 0001.jpg and so on, the names the share test expects.
            File file = new File(dir, String.format("%04d.jpg", i));
            try (OutputStream out = new FileOutputStream(file)) {
                page.compress(Bitmap.CompressFormat.JPEG, 80, out);
            }
            // Each page also gets a row in the media images table, which the delete test counts
            // afterwards.
            media.db.execSQL("insert into images (_data) values (?)", new Object[]{file.getAbsolutePath()});
        }
        return dir;
    }

    private static void idle() {
        // Advancing the clock by 100 ms also runs tasks posted with a delay inside that window,
        // which a plain idle would leave queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The main screen, turned to its ppt tab, with these permissions. */
    private void open(String... granted) {
        // With no permissions granted, the main screen asks for them, which the refused-storage
        // test relies on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(2);
        idle();
        // The tab is found by type among the attached fragments; if none matches, tab stays null
        // and the first list() call throws.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PptListFragment) {
                tab = (PptListFragment) f;
            }
        }
    }

    private RecyclerView list() {
        return tab.getView().findViewById(R.id.recycler_main3);
    }

    private ImagePathAdapter adapter() {
        return (ImagePathAdapter) list().getAdapter();
    }

    private View row(int i, int id) {
        idle();
        // Row views exist only once the list has laid out, hence the idle first; id 0 returns the
        // whole row instead of one child.
        View item = list().findViewHolderForAdapterPosition(i).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    private boolean emptyShown() {
        return tab.getView().findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE;
    }

    /** Clicks the view showing the text (a dialog's action) under the root. */
    private static boolean click(View root, String text) {
        // contentEquals compares the characters of any CharSequence, so styled dialog text matches
        // too.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            // A matching view with no click listener returns false here, so the search goes on to
            // later views.
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (click(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void confirm(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The idle lets the work started by the dialog's action run before the test checks its
        // effects.
        assertTrue(click(dialog.getWindow().getDecorView(), text));
        idle();
    }

    /** The intent inside the chooser the activity started. */
    private static Intent shared(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The app wraps its send intent in a chooser; the send intent itself is the chooser's
        // EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    // The flows

    @Test
    public void tabListsTheDecksInTwoColumnsByName() throws Exception {
        deck("Plan", 2);
        open(READ);
        assertEquals(2, ((GridLayoutManager) list().getLayoutManager()).getSpanCount());
        assertEquals(1, adapter().getItemCount());
        assertEquals("Plan", ((TextView) row(0, R.id.tv_name)).getText().toString());
        assertFalse(emptyShown());
    }

    @Test
    public void refusedStorageSaysItCannotBeRead() throws Exception {
        deck("Plan", 1);
        open();
        IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{READ})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1});
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_OK, answer);
        idle();
        assertEquals("无法访问本地存储", ShadowToast.getTextOfLatestToast());
        // A deck exists on disk, yet with storage refused the list stays empty.
        assertEquals(0, adapter().getItemCount());
    }

    @Test
    public void openShowsThePreviewAndADeckDeletedThereLeavesTheTab() throws Exception {
        File plan = deck("Plan", 1);
        open(READ);
        row(0, 0).performClick();
        IntentForResult preview = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(PptPreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals(plan.getAbsolutePath(), preview.intent.getStringExtra("path"));
        // The folder is still on disk here, yet the preview's RESULT_OK alone takes the deck off
        // the list.
        shadowOf(main).receiveResult(preview.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(0, adapter().getItemCount());
        assertTrue(emptyShown());
    }

    @Test
    public void deleteAsksThenTheFolderTheMediaEntriesAndTheRowGo() throws Exception {
        File plan = deck("Plan", 1);
        open(READ);
        row(0, R.id.iv_del).performClick();
        confirm("确认");
        assertFalse(plan.exists());
        assertEquals(0, adapter().getItemCount());
        assertTrue(emptyShown());
        assertEquals("刪除成功", ShadowToast.getTextOfLatestToast());
        // Deleting also removes the page's media row, leaving the images table empty.
        assertEquals(0, DatabaseUtils.queryNumEntries(media.db, "images"));
    }

    /** A signed-in VIP shares a deck of that many pages from its row. */
    private void share(int pages) throws Exception {
        deck("Plan", pages);
        Stub.signInAVip();
        open(READ);
        row(0, R.id.iv_share).performClick();
        idle();
    }

    @Test
    public void shareOfOnePageSendsThatImage() throws Exception {
        share(1);
        Intent send = shared(main);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri page = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(page.toString().startsWith("content://com.smart.power.point.fileprovider/"));
        // One page goes as a single FileProvider content URI under the app's authority, ending in
        // the deck folder and page name.
        assertTrue(page.toString().endsWith("/Plan/0000.jpg"));
    }

    @Test
    public void shareOfSeveralPagesSendsThemAll() throws Exception {
        share(2);
        Intent send = shared(main);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals(2, send.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void shareOfADeckWithoutPagesSaysItIsMissing() throws Exception {
        share(0);
        assertEquals("资源不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    /** "+" in the top bar, then the editor saves its one page under that name and the tab gets it. */
    private void plus(String name) throws Exception {
        tab.getView().findViewById(R.id.top_bar_right_image).performClick();
        IntentForResult start = shadowOf(main).getNextStartedActivityForResult();
        // The editor is built from the exact intent the tab started, so its result can be routed
        // back to main.
        PptEditorActivity editor = Robolectric.buildActivity(PptEditorActivity.class, start.intent).setup().get();
        idle();
        EditorTest.save(editor, name);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The editor's result intent is handed to main as it is, which is how the saved deck
        // reaches the tab's list.
        shadowOf(main).receiveResult(start.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        idle();
    }

    @Test
    public void plusOpensTheEditorAndTheDeckItSavesComesFirst() throws Exception {
        deck("Old", 1);
        Stub.signInAVip();
        open(READ, "android.permission.WRITE_EXTERNAL_STORAGE");
        plus("Mine");
        assertEquals("Mine", ((TextView) row(0, R.id.tv_name)).getText().toString());
        // The editor's page lands as 0000.jpg in a folder named after the deck.
        assertTrue(new File(App.getContext().getSaveDir(), "Mine/0000.jpg").isFile());
        row(1, R.id.ll_v).performClick(); // the row moved down by the new deck is the one selected
        assertEquals(View.VISIBLE, row(1, R.id.item_ll).getVisibility());
    }

    private static PptPreviewActivity preview(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PptPreviewActivity.class);
        return Robolectric.buildActivity(PptPreviewActivity.class, intent.putExtra("path", path)).setup().get();
    }

    @Test
    public void previewWithoutADeckSaysSoAndCloses() {
        PptPreviewActivity preview = preview("/no/such/deck");
        assertEquals("PPT出错了！", ShadowToast.getTextOfLatestToast());
        assertTrue(preview.isFinishing());
    }

    @Test
    public void previewShowsThePagesSharesThemAndDeletesTheDeck() throws Exception {
        File plan = deck("Plan", 3);
        Stub.signInAVip();
        PptPreviewActivity preview = preview(plan.getAbsolutePath());
        // The title is the folder's name, and the page list has one item per JPEG that deck wrote.
        assertEquals("Plan", ((QMUITopBarLayout) preview.findViewById(R.id.topBar)).getTopBar().getTitle().toString());
        assertEquals(3, ((RecyclerView) preview.findViewById(R.id.recycler_ppt_preview)).getAdapter().getItemCount());
        // top_bar_right_image1 shares all the pages and top_bar_right_image deletes; this delete
        // dialog's label differs from the tab's.
        preview.findViewById(R.id.top_bar_right_image1).performClick();
        assertEquals(3, shared(preview).getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        preview.findViewById(R.id.top_bar_right_image).performClick();
        confirm("确定");
        assertFalse(plan.exists());
        // This RESULT_OK is what the tab, given it back, treats as the deck being gone.
        assertEquals(Activity.RESULT_OK, shadowOf(preview).getResultCode());
        assertTrue(preview.isFinishing());
    }

    // The rules

    @Test
    public void decksAreListedNewestFirst() throws Exception {
        // setLastModified runs after deck has written the pages, since writing them changes the
        // folder's time. Made as Old, New, Mid, they list as New, Mid, Old, so the order follows
        // folder time, not creation or name.
        deck("Old", 1).setLastModified(1_000_000L);
        deck("New", 1).setLastModified(3_000_000L);
        deck("Mid", 1).setLastModified(2_000_000L);
        open(READ);
        ArrayList<String> names = new ArrayList<>();
        for (String path : adapter().getData()) {
            names.add(new File(path).getName());
        }
        assertEquals(Arrays.asList("New", "Mid", "Old"), names);
    }

    @Test
    public void theBarSelectsTappingAgainOrBackClearsThenBackLeaves() throws Exception {
        deck("Plan", 1);
        open(READ);
        // ll_v shows the row's item_ll and ll_h hides it again; hidden means INVISIBLE, not GONE.
        row(0, R.id.ll_v).performClick();
        assertEquals(View.VISIBLE, row(0, R.id.item_ll).getVisibility());
        row(0, R.id.ll_h).performClick();
        assertEquals(View.INVISIBLE, row(0, R.id.item_ll).getVisibility());
        row(0, R.id.ll_v).performClick();
        // The first back only clears the shown item_ll and keeps the main screen open; the second
        // one finishes it.
        main.onBackPressed();
        assertEquals(View.INVISIBLE, row(0, R.id.item_ll).getVisibility());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void deleteOfARowMovedDownByANewDeckDeletesThatDeck() throws Exception {
        deck("Old1", 1).setLastModified(1_000_000L);
        deck("Old2", 1).setLastModified(2_000_000L);
        Stub.signInAVip();
        open(READ, "android.permission.WRITE_EXTERNAL_STORAGE");
        // Before the save, Old2 is at 0 and Old1 at 1, with Old1 selected. New goes to 0, pushing
        // Old1 to 2, and the delete at 2 must remove Old1.
        row(1, R.id.ll_v).performClick();
        plus("New");
        row(2, R.id.iv_del).performClick();
        confirm("确认");
        ArrayList<String> names = new ArrayList<>();
        for (String path : adapter().getData()) {
            names.add(new File(path).getName());
        }
        assertEquals(Arrays.asList("New", "Old2"), names);
        assertFalse(new File(App.getContext().getSaveDir(), "Old1").exists());
    }

    @Test
    public void aDeckGoneFromDiskFailsToDeleteAndStays() throws Exception {
        File plan = deck("Plan", 1);
        open(READ);
        // The page goes first because File.delete does not remove a folder that still holds files.
        new File(plan, "0000.jpg").delete();
        plan.delete();
        row(0, R.id.iv_del).performClick();
        confirm("确认");
        assertEquals("刪除失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        // A failed delete keeps the row on the list.
        assertEquals(1, adapter().getItemCount());
    }
}
