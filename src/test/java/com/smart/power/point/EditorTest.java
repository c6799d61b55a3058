/*
 * Drives the slide editor and its helper screens under Robolectric with native graphics, then
 * checks the results. The tests simulate button taps, dialog choices, touch drags, activity
 * results and event-bus posts, and inspect the page strip, the shown page fragment, stickers,
 * backgrounds and saved JPEG files. Each test starts from reset; most then call open, which
 * launches the editor into the editor field that the editor-based helpers read. Helpers such as
 * button, choose, tap and write drain the main looper after acting, so the next lookup sees
 * settled views. Work on other threads is not drained, so tests that load pictures or save files
 * poll with short sleeps.
 */
package com.smart.power.point;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.*;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.widget.QMUIEmptyView;
import com.smart.power.point.activity.*;
import com.smart.power.point.adapter.PptPageAdapter;
import com.smart.power.point.ads.AppConfig;
import com.smart.power.point.entity.MediaModel;
import com.smart.power.point.entity.PptPageModel;
import com.smart.power.point.entity.evnet.PptPageEvent;
import com.smart.power.point.pageedit.*;
import com.smart.power.point.support.UserManager;
import com.smart.power.point.util.BitmapUtils;
import com.smart.power.point.util.ThemeColors;
import com.smart.power.point.view.stickers.*;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

/** The slide editor: one test a flow, then the rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * Permission names granted to the shadow application before a screen is built; READ also fills
     * the faked permission answer in the album tests.
     */
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Set by open; page, strip, panel, button and the undo and redo taps all read it, so tests
     * that never call open leave it null.
     */
    private PptEditorActivity editor;

    @Before
    public void reset() throws Exception {
        // The flag is static, so it is set again before every test, before any activity is built.
        AppConfig.adSuppressed = true;
        // Each test starts signed out; tests that save call Stub.signInAVip themselves.
        UserManager.getInstance().logout();
        decodeFromAFileDescriptor();
    }

    /**
     * Robolectric's native graphics set up their JNI constants on the first decode from a file
     * descriptor, and two threads doing that at once (Glide's decoders, loading pictures from
     * files) abort the JVM ("Class not found: java/nio/LongBuffer") or hang it: that first decode
     * is done here, on the test's thread, before a screen starts.
     */
    private static void decodeFromAFileDescriptor() throws Exception {
        // A 1×1 ARGB PNG is the smallest real image that still drives a decode through a file
        // descriptor rather than a byte array.
        File png = File.createTempFile("decode", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (FileInputStream in = new FileInputStream(png)) {
            // assertNotNull stops the test here if native decoding from a descriptor does not work
            // at all.
            assertNotNull(BitmapFactory.decodeFileDescriptor(in.getFD()));
        }
        png.delete();
    }

    /**
     * Advances the paused main looper's clock by 500 ms and runs every message due in that window,
     * so posted work, delayed dialogs and fragment transactions complete.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void open(String... granted) {
        // Grants are made before setup() so they are already in place while the lifecycle runs;
        // later checks see them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        // setup() drives create, start, post-create, resume and visible in order, and idle then
        // lets posted fragment transactions finish.
        editor = Robolectric.buildActivity(PptEditorActivity.class).setup().get();
        idle();
    }

    private PptPageEditFragment page() {
        // Page fragments are told apart by visibility: the first visible one is taken as the shown
        // page, and null comes back when none is visible.
        for (Fragment f : editor.getSupportFragmentManager().getFragments()) {
            if (f instanceof PptPageEditFragment && f.isVisible()) {
                return (PptPageEditFragment) f;
            }
        }
        return null;
    }

    private PptPageAdapter strip() {
        return (PptPageAdapter) ((RecyclerView) editor.findViewById(R.id.recycler_ppt_page)).getAdapter();
    }

    private Bitmap thumb(int i) {
        // Tests compare these bitmaps by identity, so a redraw is detected as a new Bitmap
        // instance rather than by pixels.
        return ((PptPageModel) strip().getItem(i)).getBitmap();
    }

    private static View find(View root, String text) {
        // contentEquals compares characters, so a Spanned or other CharSequence label still
        // matches; the search is depth-first, parent before children, and returns the first match.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void choose(String text) {
        // Always reads the most recently shown dialog, so a caller must not open another dialog
        // between showing and choosing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View v = find(dialog.getWindow().getDecorView(), text);
        // The matched label is often a child of a clickable row, so parents are climbed until one
        // takes clicks; a label that is not found gives a NullPointerException here.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        idle();
    }

    private void button(int id) {
        // Calls the activity's click handler directly with the view instead of performClick on it.
        editor.onBtnClick(editor.findViewById(id));
        idle();
    }

    /** Taps that item of the list under the root. */
    private static void tap(View root, int list, int position) {
        RecyclerView rv = root.findViewById(list);
        // Idling first lets the list lay out and bind holders; an unbound position returns a null
        // holder and the tap throws.
        idle();
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    private View panel(int id) {
        // Panels sit in the editor's own layout, not inside the page fragment, so lookups go
        // through the activity.
        return editor.findViewById(id);
    }

    /** Edits the page's text through its boom menu and the content editor. */
    private void write(String item, String text) {
        // Robolectric only records started activities, so the content editor is built here from
        // the recorded intent, confirmed, and its result code and intent are handed back to the
        // editor by hand.
        on(R.id.boom_menu_btn).performClick();
        choose(item);
        IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        PptContentEditActivity edit = Robolectric.buildActivity(PptContentEditActivity.class, asked.intent).setup().get();
        ((EditText) edit.findViewById(R.id.et_content)).setText(text);
        edit.findViewById(R.id.top_bar_right_text).performClick();
        // Only non-blank text closes the content editor; blankTextLeavesTheEditorOpen checks the
        // opposite case.
        assertTrue(edit.isFinishing());
        shadowOf(editor).receiveResult(asked.intent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        idle();
    }

    private View on(int id) {
        // Looks inside the shown page fragment only; with no visible page, page() returns null and
        // this throws.
        return page().getView().findViewById(id);
    }

    private StickerView stickers() {
        return page().getStickerView();
    }

    private int background() {
        // Holds only while the page has a solid colour; after a gradient or picture the cast
        // throws, so those tests check instanceof instead.
        return ((ColorDrawable) on(R.id.fl_ppt_page).getBackground()).getColor();
    }

    private static float[] corners(Sticker s) throws Exception {
        // getCorners is reached by reflection on Sticker's declared method; the tests treat
        // entries 0–1 and 4–5 as diagonally opposite points.
        Method m = Sticker.class.getDeclaredMethod("getCorners");
        m.setAccessible(true);
        return (float[]) m.invoke(s);
    }

    private static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // One pointer with equal down and event time and no meta state, dispatched straight to the
        // view so coordinates are in the sticker view's own space.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    // The flows

    @Test
    public void pagesAreAddedShownInTheStripAndDeleted() {
        // A new editor holds one page, shown as the first layout's fragment.
        open();
        assertEquals(1, strip().getItemCount());
        assertTrue(page() instanceof PptPageOneFragment);
        button(R.id.ibLayout);
        // Choosing that layout appends a second page, shows it and gives it a thumbnail.
        choose("空白页");
        assertEquals(2, strip().getItemCount());
        assertTrue(page() instanceof PptPageFourFragment);
        assertNotNull(thumb(1));
        ((RecyclerView) editor.findViewById(R.id.recycler_ppt_page)).findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(page() instanceof PptPageOneFragment);
        on(R.id.boom_menu_btn).performClick();
        // Deleting the shown first page through its menu and the confirming dialog leaves the
        // former second page shown.
        choose("删除");
        choose("确定");
        assertEquals(1, strip().getItemCount());
        assertTrue(page() instanceof PptPageFourFragment);
    }

    /**
     * Entered text comes back trimmed, the placeholder becomes INVISIBLE rather than GONE, and a
     * second edit reuses the same sticker.
     */
    @Test
    public void textFromTheMenuReplacesThePlaceholderAndASecondEditReplacesIt() {
        open();
        write("标题", "  Plan  ");
        TextSticker title = (TextSticker) stickers().getCurrentSticker();
        assertEquals("Plan", title.getText());
        assertEquals(View.INVISIBLE, on(R.id.tv_ppt_title).getVisibility());
        write("标题", "Plan B");
        assertSame(title, stickers().getCurrentSticker());
        assertEquals("Plan B", title.getText());
    }

    @Test
    public void blankTextLeavesTheEditorOpen() {
        // The same extras the editor passes; "content" prefills the field.
        Intent intent = new Intent().putExtra("title", "标题").putExtra("content", "Old");
        PptContentEditActivity edit = Robolectric.buildActivity(PptContentEditActivity.class, intent).setup().get();
        EditText field = edit.findViewById(R.id.et_content);
        assertEquals("Old", field.getText().toString());
        // Whitespace alone counts as blank, so confirming keeps the screen open.
        field.setText("   ");
        edit.findViewById(R.id.top_bar_right_text).performClick();
        assertFalse(edit.isFinishing());
    }

    @Test
    public void aStickerIsDraggedAndDeletedAndThePlaceholderComesBack() throws Exception {
        open();
        write("标题", "A plan for the whole year");
        StickerView view = stickers();
        Sticker title = view.getCurrentSticker();
        Bitmap before = thumb(0);
        float[] p = corners(title);
        // The centre is halfway between opposite corners, a point inside the sticker's body, so
        // the touch drags instead of hitting a corner.
        float x = (p[0] + p[4]) / 2, y = (p[1] + p[5]) / 2;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_MOVE, x + 40, y + 20);
        touch(view, MotionEvent.ACTION_UP, x + 40, y + 20);
        idle();
        // The drag moves corner 0 by the 40-pixel x offset, within half a pixel, and the page
        // thumbnail is replaced.
        assertEquals(p[0] + 40, corners(title)[0], 0.5f);
        assertNotSame(before, thumb(0));
        p = corners(title);
        // A tap on corner 0 removes the sticker, so no sticker stays current and the placeholder
        // is VISIBLE again.
        touch(view, MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(view, MotionEvent.ACTION_UP, p[0], p[1]);
        idle();
        assertNull(view.getCurrentSticker());
        assertEquals(View.VISIBLE, on(R.id.tv_ppt_title).getVisibility());
        // The deleted title's step goes with it: redo after a new title does not bring it back.
        write("标题", "New");
        // ibNext is redo and ibPreview is undo; redo here must yield the new title, not the
        // deleted one.
        editor.findViewById(R.id.ibNext).performClick();
        assertEquals("New", ((TextSticker) view.getCurrentSticker()).getText());
    }

    @Test
    public void backgroundPanelAppliesAColourAGradientThePickersColourAndAnAlbumPicture() throws Exception {
        open();
        button(R.id.ibBg);
        View bg = panel(R.id.ll_ppt_bg);
        // Swatch position 2 maps to entry 2 of getColorPalette(-1).
        tap(bg, R.id.recyclerPptBgColor, 2);
        int colour = ThemeColors.getColorPalette(-1).get(2);
        assertEquals(colour, background());
        tap(bg, R.id.recyclerPptGradientColor, 1);
        assertFalse(on(R.id.fl_ppt_page).getBackground() instanceof ColorDrawable);
        // Position 0 opens a dialog, and confirming it unchanged gives black.
        tap(bg, R.id.recyclerPptBgColor, 0);
        choose("确定");
        assertEquals(Color.BLACK, background());
        // Picture position 0 asks AlbumActivity for a result.
        tap(bg, R.id.recyclerPptBgImg, 0);
        IntentForResult asked = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(AlbumActivity.class.getName(), asked.intent.getComponent().getClassName());
        // A real 8×8 PNG on disk so the editor can load the returned path.
        File png = new File(App.getContext().getFilesDir(), "p.png");
        try (java.io.OutputStream out = new java.io.FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        MediaModel picked = new MediaModel();
        picked.setPath(png.getPath());
        shadowOf(editor).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().putExtra("MediaModel", picked));
        // The picture loads off the main thread: up to 50 polls of 20 ms plus idle, until the
        // solid colour is replaced.
        for (int i = 0; i < 50 && on(R.id.fl_ppt_page).getBackground() instanceof ColorDrawable; i++) {
            Thread.sleep(20);
            idle();
        }
        assertFalse(on(R.id.fl_ppt_page).getBackground() instanceof ColorDrawable);
    }

    @Test
    public void iconPanelAddsAnIconThatKeepLeaves() {
        open();
        button(R.id.ibIcon);
        View icons = panel(R.id.ll_ppt_icon);
        tap(icons, R.id.recycler_ppt_icon, 0);
        Sticker icon = stickers().getCurrentSticker();
        assertTrue(icon instanceof DrawableSticker);
        // Option two keeps the icon as the current sticker and hides the icon panel.
        icons.findViewById(R.id.tv_ppt_icon_option_two).performClick();
        idle();
        assertSame(icon, stickers().getCurrentSticker());
        assertNotEquals(View.VISIBLE, icons.getVisibility());
    }

    @Test
    public void textPanelStylesTheSelectedText() throws Exception {
        open();
        write("标题", "Plan");
        TextSticker title = (TextSticker) stickers().getCurrentSticker();
        Bitmap before = thumb(0);
        button(R.id.ibText);
        View text = panel(R.id.ll_ppt_text);
        // Text colour position 3 maps to palette entry 3; style position 0 turns on fake bold, and
        // font position 1 is also applied.
        tap(text, R.id.recyclerPptTextColor, 3);
        int colour = ThemeColors.getColorPalette(-1).get(3);
        tap(text, R.id.recyclerPptTextStyle, 0);
        tap(text, R.id.recyclerPptTextFont, 1);
        assertNotSame(before, thumb(0));
        // The private paint field is read by reflection to check colour and bold directly.
        Field f = TextSticker.class.getDeclaredField("paint");
        f.setAccessible(true);
        assertEquals(colour, ((Paint) f.get(title)).getColor());
        assertTrue(((Paint) f.get(title)).isFakeBoldText());
    }

    /** Gives the shown page that colour of the palette, panel closed. */
    private int colour(int i) {
        // Opens the panel, taps swatch i, closes it with back, and returns the colour now shown,
        // so each call adds one undo step.
        button(R.id.ibBg);
        tap(panel(R.id.ll_ppt_bg), R.id.recyclerPptBgColor, i);
        editor.onBackPressed();
        idle();
        return background();
    }

    @Test
    public void undoAndRedoStepThroughTheBackgrounds() {
        open();
        int colour = colour(2);
        // One undo returns the page to its starting white, and one redo restores the colour.
        editor.findViewById(R.id.ibPreview).performClick();
        assertEquals(Color.WHITE, background());
        editor.findViewById(R.id.ibNext).performClick();
        assertEquals(colour, background());
    }

    private AlbumActivity album(String... granted) {
        // Grants must come before setup() so the album's permission check sees them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(granted);
        AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        idle();
        return album;
    }

    @Test
    public void albumWithoutPermissionSaysSo() {
        AlbumActivity album = album();
        // Without grants the album asks for permission; Robolectric records that request as a
        // started activity for result.
        IntentForResult ask = shadowOf(album).getNextStartedActivityForResult();
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{READ})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{-1});
        shadowOf(album).receiveResult(ask.intent, Activity.RESULT_OK, answer);
        idle();
        QMUIEmptyView empty = album.findViewById(R.id.empty_album);
        assertTrue(empty.isShowing());
        assertNotNull(find(empty, "未授予读取存储权限，无法访问相册！"));
    }

    @Test
    public void albumListsTheImagesAndReturnsTheOnePicked() throws Exception {
        Stub.Media media = new Stub.Media();
        media.onCreate();
        ShadowContentResolver.registerProviderInternal("media", media);
        File a = new File(App.getContext().getFilesDir(), "a.jpg"), b = new File(a.getParent(), "b.png");
        // The files are created so every listed path exists on disk.
        assertTrue(a.createNewFile() && b.createNewFile());
        media.db.execSQL("insert into images values (?, 'image/jpeg', 4, 3, 1)", new Object[]{a.getPath()});
        media.db.execSQL("insert into images values (?, 'image/png', 4, 3, 2)", new Object[]{b.getPath()});
        AlbumActivity album = album(READ);
        // Loading is asynchronous: up to 50 polls of 20 ms until the grid has items.
        for (int i = 0; i < 50 && ((RecyclerView) album.findViewById(R.id.recycler_album)).getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(20);
            idle();
        }
        RecyclerView grid = album.findViewById(R.id.recycler_album);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        // Position 1 holds a.jpg, so the album lists b.png before a.jpg.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        album.findViewById(R.id.top_bar_right_text).performClick();
        MediaModel picked = (MediaModel) shadowOf(album).getResultIntent().getSerializableExtra("MediaModel");
        assertEquals(a.getPath(), picked.getPath());
    }

    /** The editor's save with that name, waiting for the editor to close. */
    static Dialog save(PptEditorActivity editor, String name) throws Exception {
        // The top-right image opens the name dialog; save then runs until the editor finishes.
        editor.findViewById(R.id.top_bar_right_image).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_ppt_name)).setText(name);
        dialog.findViewById(R.id.tv_btn_save).performClick();
        // Polls up to 100 times at 50 ms, about 5 s; a refused save leaves the editor open, and
        // the returned dialog shows whether it stayed up.
        for (int i = 0; i < 100 && !editor.isFinishing(); i++) {
            Thread.sleep(50);
            idle();
        }
        return dialog;
    }

    /** Done when: three pages with text, a background and an icon save as three JPEGs showing them. */
    @Test
    public void aDeckOfThreePagesSavesAsThreeJpegsThatShowThem() throws Exception {
        // Signed in as a VIP with both storage permissions, so saving can write files.
        Stub.signInAVip();
        open(READ, WRITE);
        for (int i = 0; i < 3; i++) {
            // Page 0 already exists; later pages are appended with a title-and-subtitle layout.
            if (i > 0) {
                button(R.id.ibLayout);
                choose("标题-副标题");
            }
            write("标题", "Page " + i);
            colour(2);
            button(R.id.ibIcon);
            tap(panel(R.id.ll_ppt_icon), R.id.recycler_ppt_icon, 0);
            // Back closes the icon panel before the next page's edits.
            editor.onBackPressed();
            idle();
        }
        // Every page got palette entry 2, so the last page's colour stands for all three.
        int colour = background();
        save(editor, "Deck");
        String path = shadowOf(editor).getResultIntent().getStringExtra("path");
        File deck = new File(App.getContext().getSaveDir(), "Deck");
        assertEquals(deck.getPath(), path);
        for (int i = 0; i < 3; i++) {
            // Pages are written as 0000.jpg, 0001.jpg and 0002.jpg through %04d.
            byte[] bytes = java.nio.file.Files.readAllBytes(new File(deck, String.format("%04d.jpg", i)).toPath());
            Bitmap jpeg = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            assertNotNull(jpeg);
            int bg = 0, other = 0;
            // Every other pixel in each direction is sampled; a channel-difference sum under 30
            // counts as background, allowing for JPEG error, e.g. (250,10,10) against (255,0,0)
            // gives 5+10+10=25.
            for (int x = 0; x < jpeg.getWidth(); x += 2) {
                for (int y = 0; y < jpeg.getHeight(); y += 2) {
                    int px = jpeg.getPixel(x, y), d = Math.abs(Color.red(px) - Color.red(colour))
                            + Math.abs(Color.green(px) - Color.green(colour)) + Math.abs(Color.blue(px) - Color.blue(colour));
                    if (d < 30) bg++; else other++;
                }
            }
            // Background must outnumber other samples, and more than 50 other samples must show
            // text and the icon.
            assertTrue("page " + i + " background", bg > other);
            assertTrue("page " + i + " text and icon", other > 50);
        }
    }

    // The rules

    @Test
    public void deletingTheShownLastPageShowsTheOneBefore() {
        open();
        button(R.id.ibLayout);
        choose("纯文本");
        // The page at index 1 is deleted through the event bus while it is shown, so the page
        // before it is shown.
        EventBus.getDefault().post(PptPageEvent.delete(1));
        idle();
        assertEquals(1, strip().getItemCount());
        assertTrue(page() instanceof PptPageOneFragment);
    }

    @Test
    public void anUpdateRedrawsThatPagesThumbnail() {
        open();
        Bitmap picture = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        // An update event stores that exact bitmap as the page's thumbnail.
        EventBus.getDefault().post(PptPageEvent.update(picture, 0));
        idle();
        assertSame(picture, thumb(0));
    }

    @Test
    public void undoPastTheFirstStepLeavesAWhitePage() {
        open();
        colour(2);
        editor.findViewById(R.id.ibPreview).performClick();
        // A second undo, past the only step, still leaves the page white.
        editor.findViewById(R.id.ibPreview).performClick();
        assertEquals(Color.WHITE, background());
    }

    @Test
    public void redoAfterACancelBringsNothingBack() {
        open();
        button(R.id.ibIcon);
        tap(panel(R.id.ll_ppt_icon), R.id.recycler_ppt_icon, 0);
        // Option one cancels the new icon; undo then redo must not bring it back.
        panel(R.id.ll_ppt_icon).findViewById(R.id.iv_ppt_icon_option_one).performClick();
        idle();
        editor.findViewById(R.id.ibPreview).performClick();
        editor.findViewById(R.id.ibNext).performClick();
        assertNull(stickers().getCurrentSticker());
    }

    @Test
    public void afterUndoAndRedoOverAnIconANewColourStillApplies() {
        open();
        colour(1);
        colour(2);
        button(R.id.ibIcon);
        tap(panel(R.id.ll_ppt_icon), R.id.recycler_ppt_icon, 0);
        editor.onBackPressed();
        idle();
        // Three undos then three redos walk back over the icon and both colours and forward again;
        // a new colour afterwards must still apply.
        for (int i = 0; i < 3; i++) {
            editor.findViewById(R.id.ibPreview).performClick();
        }
        for (int i = 0; i < 3; i++) {
            editor.findViewById(R.id.ibNext).performClick();
        }
        assertEquals((int) ThemeColors.getColorPalette(-1).get(3), colour(3));
    }

    @Test
    public void aColourCancelledWithTheXIsNotWhatTheDeckSaves() throws Exception {
        Stub.signInAVip();
        open(READ, WRITE);
        button(R.id.ibBg);
        tap(panel(R.id.ll_ppt_bg), R.id.recyclerPptBgColor, 2);
        // ivSolidBg cancels the chosen swatch and restores white.
        panel(R.id.ll_ppt_bg).findViewById(R.id.ivSolidBg).performClick();
        idle();
        assertEquals(Color.WHITE, background());
        save(editor, "Deck");
        byte[] bytes = java.nio.file.Files.readAllBytes(new File(App.getContext().getSaveDir(), "Deck/0000.jpg").toPath());
        int px = BitmapFactory.decodeByteArray(bytes, 0, bytes.length).getPixel(1, 1);
        // Above 240 on each channel allows for JPEG error around white.
        assertTrue(Color.red(px) > 240 && Color.green(px) > 240 && Color.blue(px) > 240);
    }

    @Test
    public void aPictureThatCannotBeWrittenGivesNoPath() {
        String missing = new File(RuntimeEnvironment.getApplication().getFilesDir(), "missing").getPath();
        // The target directory does not exist, so nothing is written and no path comes back.
        assertNull(BitmapUtils.saveJpeg(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), missing, "0000.jpg"));
    }

    @Test
    public void saveWithoutAPageSaysAtLeastOne() {
        open();
        on(R.id.boom_menu_btn).performClick();
        choose("删除");
        // With the only page deleted, the strip is empty and save only shows a toast.
        choose("确定");
        editor.findViewById(R.id.top_bar_right_image).performClick();
        assertEquals("最少一张幻灯片！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWithAnEmptyNameKeepsTheDialog() throws Exception {
        Stub.signInAVip();
        open(READ, WRITE);
        // A space-only name keeps the dialog showing, after save's full polling wait.
        assertTrue(save(editor, " ").isShowing());
        assertFalse(editor.isFinishing());
    }

    @Test
    public void saveUnderAnExistingNameSaysItExists() throws Exception {
        Stub.signInAVip();
        open(READ, WRITE);
        // The deck's directory already exists before saving, so save is refused with a toast.
        new File(App.getContext().getSaveDir(), "Deck").mkdirs();
        save(editor, "Deck");
        assertFalse(editor.isFinishing());
        assertEquals("文件已存在！", ShadowToast.getTextOfLatestToast());
    }
}
