/*
 * Drives MainActivity end to end under Robolectric against the stub photo server. The tests cover
 * launch, search, paging by pull-to-refresh, layout switching, single and multi-photo sharing,
 * selection, the floating menus, back handling, and missing network or permission. Loads run on
 * background threads and post their results to the paused main looper, so every check that depends
 * on them goes through TestHost.waitFor. A few helpers use reflection to reach private state:
 * SwipeRefreshLayout's listener and the activity's imglinks and mImageDownloading. Storage
 * permission is granted only in the tests that share, so the others also cover the case without
 * it.
 */
package com.dravavia.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.dravavia.images.TestHost.idle;
import static com.dravavia.images.TestHost.waitFor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavia.bean.ImageBean;
import com.dravavia.imageservice.BingImage;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * This runs once, before the first activity is built, so that base.url is set before
     * ApiManager reads it.
     */
    @BeforeClass
    public static void server() throws Exception {
        TestHost.startServer();
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static MainActivity launch() throws InterruptedException {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Each test then starts with the first page already in the list.
        waitFor(() -> count(activity) > 0);
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.list);
    }

    private static int count(Activity activity) {
        return list(activity).getAdapter().getItemCount();
    }

    private static View row(Activity activity, int position) throws InterruptedException {
        // The RecyclerView creates holders only on a layout pass, which the looper runs, so a row
        // is null until it has been laid out.
        waitFor(() -> list(activity).findViewHolderForAdapterPosition(position) != null);
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(Activity activity, int position) throws InterruptedException {
        return ((TextView) row(activity, position).findViewById(R.id.placeName)).getText().toString();
    }

    private static boolean selected(Activity activity, int position) {
        // Running the looper first lets a pending adapter change be laid out; otherwise the row
        // could still show its old selection state.
        idle();
        return list(activity).findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.selectLayout).getVisibility() == View.VISIBLE;
    }

    /** A finger held on the view past the long-press timeout, then lifted. */
    private static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        // The down and up events hit the same point, so the view sees no movement and the press is
        // not taken for a scroll.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // Advancing the looper clock past the timeout, with 200 ms to spare, fires the long-press
        // check that the down event posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static void search(MainActivity activity, String text) {
        EditText edit = activity.findViewById(R.id.editTextSearch);
        edit.setText(text);
        // Robolectric reports no focused view on its own; a user's tap in the field gives it focus.
        shadowOf(activity).setCurrentFocus(edit);
        // When the search bar is already open, the same icon that opens it submits the text.
        activity.findViewById(R.id.imageViewMenuSearch).performClick();
    }

    private static SwipeRefreshLayout.OnRefreshListener refreshListener(Activity activity) throws Exception {
        // The listener is read from its private field, so the test can fire a refresh directly
        // instead of faking a drag gesture.
        Field field = SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        return (SwipeRefreshLayout.OnRefreshListener) field.get(activity.findViewById(R.id.swipeContainer));
    }

    private static List<FloatingActionButton> buttons(FloatingActionMenu menu) {
        List<FloatingActionButton> buttons = new ArrayList<>();
        for (int i = 0; i < menu.getChildCount(); i++) {
            // The menu's children include views other than its buttons, so only the
            // FloatingActionButtons are kept, in layout order.
            if (menu.getChildAt(i) instanceof FloatingActionButton) {
                buttons.add((FloatingActionButton) menu.getChildAt(i));
            }
        }
        return buttons;
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared on the owner's own runtime class, not
        // inherited ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Points a photo's URLs at an image the server doesn't have, as a failed download would. */
    @SuppressWarnings("unchecked")
    private static void breakPhoto(MainActivity activity, int position) throws Exception {
        ImageBean bean = ((LinkedList<ImageBean>) field(activity, "imglinks")).get(position);
        // Both URLs are changed, so both the thumbnail and the full image fail to load.
        bean.setTbUrl(System.getProperty("base.url") + "/images/missing.jpg");
        bean.setMainUrl(bean.getTbUrl());
    }

    private static boolean isJpeg(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            // JPEG files start with the bytes FF D8, so checking those two bytes shows a real
            // image was saved and not, for example, an error page.
            return in.read() == 0xFF && in.read() == 0xD8;
        }
    }

    @Test
    public void launchAsksForStorageAndFillsTheGridWithTheHoursPhotos() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Storage permission is requested as soon as the activity starts, before any photo is
        // shown.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals("Loading...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        waitFor(() -> count(activity) > 0);
        // The progress dialog is shown while the first page loads and is dismissed once photos
        // arrive.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, ((GridLayoutManager) list(activity).getLayoutManager()).getSpanCount());
        String title = title(activity, 0);
        assertTrue(title, title.contains(", "));
        ImageView picture = row(activity, 0).findViewById(R.id.placeImage);
        // The loading placeholder is a bitmap too, 48 wide; the thumbnail is 150.
        waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 150);
    }

    @Test
    public void searchPutsTheTermsPhotosOnTopAndBlankTextGivesAToast() throws Exception {
        MainActivity activity = launch();
        View bar = activity.findViewById(R.id.layoutSearch);
        activity.findViewById(R.id.imageViewMenuSearch).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Two spaces trim to nothing, so the app shows the toast and does not search.
        search(activity, "  ");
        assertEquals("Please enter search text.", ShadowToast.getTextOfLatestToast());

        int before = count(activity);
        search(activity, "couple kiss");
        // A search adds its results above the photos already listed, so the count grows by 3 and
        // the first three rows belong to the term.
        waitFor(() -> count(activity) == before + 3);
        for (int i = 0; i < 3; i++) {
            assertTrue(title(activity, i).contains("couple") && title(activity, i).contains("kiss"));
        }
        EditText edit = activity.findViewById(R.id.editTextSearch);
        edit.setText("sunset");
        // The keyboard's search action runs a search just as the icon does; the two "sunset"
        // results go on top, above the "couple kiss" ones.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(activity) == before + 5);
        assertTrue(title(activity, 0).contains("sunset"));

        activity.findViewById(R.id.imageViewBack).performClick();
        // Back hides the bar with INVISIBLE, not GONE, so it keeps its space in the layout.
        assertEquals(View.INVISIBLE, bar.getVisibility());
    }

    @Test
    public void refreshLoadsTheNextPageAndAPagePastTheLastStartsAgainAtOne() throws Exception {
        MainActivity activity = launch();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeContainer);
        activity.findViewById(R.id.imageViewMenuSearch).performClick();
        int start = count(activity);
        search(activity, "couple");
        // The stub has 20 "couple" photos: the search brings the first 15, and a refresh brings
        // page two, the last 5.
        waitFor(() -> count(activity) == start + 15);
        refreshListener(activity).onRefresh();
        waitFor(() -> count(activity) == start + 20 && !swipe.isRefreshing());
        // Page 3 of 20 photos is past the last: the spinner stops and paging starts again at 1.
        refreshListener(activity).onRefresh();
        assertTrue(swipe.isRefreshing());
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(start + 20, count(activity));
        // After the past-the-end refresh, paging starts again at page one, and its 15 photos are
        // added again.
        refreshListener(activity).onRefresh();
        waitFor(() -> count(activity) == start + 35);
    }

    @Test
    public void layoutCyclesGridQuiltListGrid() throws Exception {
        MainActivity activity = launch();
        ImageView home = activity.findViewById(R.id.imageViewMenuHome);
        GridLayoutManager manager = (GridLayoutManager) list(activity).getLayoutManager();
        // The home icon always shows the next layout, not the current one: in grid mode it shows
        // quilt.
        assertEquals(R.drawable.ic_view_quilt_white_24dp, shadowOf(home.getDrawable()).getCreatedFromResId());

        home.performClick();
        GridLayoutManager.SpanSizeLookup quilt = manager.getSpanSizeLookup();
        // In quilt mode every third item, starting at 0, takes both spans; 2 1 1 2 1 covers
        // positions 0 to 4.
        assertEquals("2 1 1 2 1", quilt.getSpanSize(0) + " " + quilt.getSpanSize(1) + " " + quilt.getSpanSize(2)
                + " " + quilt.getSpanSize(3) + " " + quilt.getSpanSize(4));
        assertEquals(R.drawable.ic_view_list_white_24dp, shadowOf(home.getDrawable()).getCreatedFromResId());

        // The action_toggle menu item moves to the next layout just as the home icon does; list
        // mode gives every item both spans.
        shadowOf(activity).clickMenuItem(R.id.action_toggle);
        assertEquals(2, manager.getSpanSizeLookup().getSpanSize(1));
        assertEquals(R.drawable.ic_border_all_white_24dp, shadowOf(home.getDrawable()).getCreatedFromResId());

        home.performClick();
        // Back in grid mode, every item takes one span.
        assertEquals(1, manager.getSpanSizeLookup().getSpanSize(0));
        assertEquals(R.drawable.ic_view_quilt_white_24dp, shadowOf(home.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void tappingAPhotoShowsItAndShareSendsItsJpeg() throws Exception {
        grantStorage();
        MainActivity activity = launch();
        row(activity, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ImageView image = dialog.findViewById(R.id.imageView1);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 640);

        dialog.findViewById(R.id.buttonSend).performClick();
        assertFalse(dialog.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared stream is a file the app saved into a ShareImages folder; its first bytes
        // must be JPEG.
        File file = new File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertEquals("ShareImages", file.getParentFile().getName());
        assertTrue(isJpeg(file));

        row(activity, 0).performClick();
        // positiveButton closes the preview without sharing anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // A photo whose load failed is not shared, and its dialog stays open.
        breakPhoto(activity, 1);
        row(activity, 1).performClick();
        Dialog failed = ShadowDialog.getLatestDialog();
        failed.findViewById(R.id.buttonSend).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(failed.isShowing());
    }

    @Test
    public void longPressSelectsTapsToggleAndBackClears() throws Exception {
        MainActivity activity = launch();
        longPress(row(activity, 0));
        // A long press selects the photo and puts the list into selection mode, where taps toggle
        // selection instead of opening the preview.
        assertTrue(selected(activity, 0));
        row(activity, 1).performClick();
        assertTrue(selected(activity, 1));
        row(activity, 0).performClick();
        assertFalse(selected(activity, 0));
        // No preview dialog may open while in selection mode.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

        // While photos are selected, back clears the selection and does not leave the app.
        activity.onBackPressed();
        assertFalse(selected(activity, 1));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void sharingTwoSelectedPhotosDownloadsAndSendsBoth() throws Exception {
        grantStorage();
        MainActivity activity = launch();
        longPress(row(activity, 0));
        longPress(row(activity, 1));
        FloatingActionMenu menu = activity.findViewById(R.id.menuLeftFab);
        // The first button in the left menu shares the selected photos.
        buttons(menu).get(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> !dialog.isShowing());
        // The dialog's texts show its last state: two files, and the second of two downloads.
        assertEquals("SEND FILES (2)", ((TextView) dialog.findViewById(R.id.buttonSend)).getText().toString());
        assertEquals("Loading Image (2/2)...", ((TextView) dialog.findViewById(R.id.textViewLoad)).getText().toString());

        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> files = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        for (Uri uri : files) {
            assertTrue(isJpeg(new File(uri.getPath())));
        }
        // The selection is cleared once sharing has started.
        waitFor(() -> !selected(activity, 0) && !selected(activity, 1));
    }

    @Test
    public void aFailedDownloadIsLeftOutAndSendWhileLoadingSharesOnce() throws Exception {
        grantStorage();
        MainActivity activity = launch();
        breakPhoto(activity, 1);
        longPress(row(activity, 0));
        longPress(row(activity, 1));
        FloatingActionButton share = buttons((FloatingActionMenu) activity.findViewById(R.id.menuLeftFab)).get(0);
        share.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> !dialog.isShowing());
        ArrayList<Uri> files = shadowOf(activity).getNextStartedActivity().getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        // The broken photo's download fails, so only the good one is sent, and the share still
        // goes ahead.
        assertEquals(1, files.size());
        assertTrue(isJpeg(new File(files.get(0).getPath())));
        waitFor(() -> !selected(activity, 0));

        longPress(row(activity, 0));
        longPress(row(activity, 1));
        share.performClick();
        // The download task is grabbed before Send is pressed, so the test can later wait for it
        // to finish.
        AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) field(activity, "mImageDownloading");
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSend).performClick();
        // Pressing Send while the download is still running shares straight away.
        assertEquals(Intent.ACTION_SEND_MULTIPLE, shadowOf(activity).getNextStartedActivity().getAction());
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        // getNextStartedActivity removes the intent it returns, so null here means the finished
        // download started no second share.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void optionsMenuHoldsRateShareAndAbout() throws Exception {
        MainActivity activity = launch();
        FloatingActionMenu menu = activity.findViewById(R.id.menuRightFab);
        List<FloatingActionButton> buttons = buttons(menu);
        List<String> labels = new ArrayList<>();
        // The last FloatingActionButton is not one of the options, so its label is left out.
        for (FloatingActionButton button : buttons.subList(0, buttons.size() - 1)) {
            labels.add(button.getLabelText());
        }
        assertEquals("[Rate, Share, About]", labels.toString());

        buttons.get(0).performClick();
        // Rate opens the Bing search screen.
        assertEquals(BingImage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        buttons.get(1).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());

        menu.open(false);
        // open(false) opens the menu without animation, but the state change still runs through
        // the looper.
        waitFor(menu::isOpened);
        buttons.get(2).performClick();
        // About closes the menu.
        waitFor(() -> !menu.isOpened());
        // Both menus' icons shrink on both axes, then grow on both: four animators.
        assertEquals(4, menu.getIconToggleAnimatorSet().getChildAnimations().size());
        FloatingActionMenu share = activity.findViewById(R.id.menuLeftFab);
        assertEquals(4, share.getIconToggleAnimatorSet().getChildAnimations().size());
    }

    @Test
    public void backClosesTheMenuThenNeedsTwoPressesWithinTwoSeconds() throws Exception {
        MainActivity activity = launch();
        FloatingActionMenu menu = activity.findViewById(R.id.menuRightFab);
        menu.open(false);
        waitFor(menu::isOpened);
        activity.onBackPressed();
        // With a menu open, back only closes it.
        waitFor(() -> !menu.isOpened());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertEquals("Press BACK KEY once again to exit.", ShadowToast.getTextOfLatestToast());
        // After 2.1 s the two-second window has passed, so the next press counts as a first press
        // again and only shows the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // A second press within the window finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutNetworkOrPermissionTheAppWarns() throws Exception {
        MainActivity activity = launch();
        row(activity, 0).performClick();
        // Without storage permission, both sharing paths show a "Sorry" alert instead of saving
        // files.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSend).performClick();
        assertEquals("Sorry", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        buttons((FloatingActionMenu) activity.findViewById(R.id.menuLeftFab)).get(0).performClick();
        assertEquals("Sorry", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        grantStorage();
        activity = launch();
        // With permission but nothing selected, the share button shows a toast.
        buttons((FloatingActionMenu) activity.findViewById(R.id.menuLeftFab)).get(0).performClick();
        assertEquals("No image is selected. Please select image first then share.", ShadowToast.getTextOfLatestToast());

        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // launch is not used here, because with no network no page ever arrives and its wait would
        // fail.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("No Internet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        activity.findViewById(R.id.imageViewMenuSearch).performClick();
        search(activity, "sunset");
        // A search with no network shows the toast and sends no request.
        assertEquals("No Internet, Something went wrong with internet.", ShadowToast.getTextOfLatestToast());
    }
}
