/*
 * Robolectric tests for the file management screen, which is reached from the main screen's menu.
 * Each item is written as a real file under external storage and recorded in the default Realm.
 * The screen is then opened from the intent the menu started. Checks cover the grid, the selection
 * toolbar, delete, cut to a chosen folder, the settings folder change, storage tree grants and the
 * one-time tip, against files on disk, Realm records, toasts and dialogs. Helpers share `root` and
 * call idle() after every interaction before reading state. waitFor is used wherever the outcome
 * is a Realm or file change that may land later.
 */
package com.jalrivan.tumblrdownloader.activites;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrivan.tumblrdownloader.AppTestCase;
import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.model.DownloadItem;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.pedant.SweetAlert.SweetAlertDialog;
import io.realm.Realm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FileManagementTest extends AppTestCase {
    /**
     * The external storage directory, read again before every test; all files and target folders
     * are created beneath it.
     */
    private File root;

    @Before
    public void grantStorage() {
        root = Environment.getExternalStorageDirectory();
        // Granted before any screen is opened, so the screens start with write access to storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Writes a file under TumblrDownloader whose content is its own name, then commits a matching
     * record holding the file's absolute path in its own transaction. Records therefore appear in
     * the order this is called, which the position-based tests rely on. Returns the item built
     * here, not the object that copyToRealm produces.
     */
    private DownloadItem store(String type, String name) throws Exception {
        File file = new File(root, "TumblrDownloader/" + name);
        // The folder may not exist yet; if it already exists, mkdirs just returns false and the
        // write still succeeds.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes());
        }
        DownloadItem item = new DownloadItem(type, "https://media.tumblr.com/" + name, null, name, "https://b.tumblr.com/post/1", "tumblr");
        item.setLocalPath(file.getAbsolutePath());
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.copyToRealm(item);
        realm.commitTransaction();
        return item;
    }

    /**
     * Queries the default Realm afresh on each call, so a waitFor condition built on it sees
     * deletes made after the screen was opened.
     */
    private static List<DownloadItem> stored() {
        return Realm.getDefaultInstance().where(DownloadItem.class).findAll();
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so an earlier menu click must already
     * have been read, or the class check fails. Building the activity from that same intent passes
     * on whatever extras the main screen put in it.
     */
    private static FileManagementActivity open(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.action_management);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FileManagementActivity.class.getName(), next.getComponent().getClassName());
        FileManagementActivity screen = Robolectric.buildActivity(FileManagementActivity.class, next).setup().get();
        idle();
        return screen;
    }

    private static RecyclerView grid(Activity screen) {
        return screen.findViewById(R.id.lvFiles);
    }

    private static View cell(Activity screen, int position) {
        // Idles before lookup so the adapter's holders are laid out. A position that is not laid
        // out gives a null holder and a NullPointerException here.
        idle();
        return grid(screen).findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(Activity screen, int position) {
        cell(screen, position).performClick();
        idle();
    }

    private static Toolbar bar(Activity screen) {
        return (Toolbar) screen.findViewById(R.id.cab_stub);
    }

    private static void barAction(Activity screen, int id) {
        // Runs the menu item's handler as a tap on the toolbar would; flag 0 asks for no special
        // menu behaviour.
        bar(screen).getMenu().performIdentifierAction(id, 0);
        idle();
    }

    /** Walks the open folder chooser into the named folder and presses OK. */
    private static void choose(FileManagementActivity screen, String folder, BooleanSupplier beforeOk) {
        // The chooser is looked up by its fragment tag; its list is the first ListView found
        // depth-first in the dialog window.
        DialogFragment chooser = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("MyDF");
        AlertDialog dialog = (AlertDialog) chooser.getDialog();
        ListView list = find(dialog.getWindow().getDecorView(), ListView.class);
        // Clicks the first row equal to the folder name. If no row matches, nothing is clicked,
        // and OK accepts whatever the chooser already had.
        for (int i = 0; i < list.getCount(); i++)
            if (folder.equals(list.getItemAtPosition(i))) {
                list.performItemClick(null, i, i);
                break;
            }
        // Runs after the folder is picked but before OK, so a test can change the disk at that
        // moment (for example delete the folder). The returned boolean is ignored.
        beforeOk.getAsBoolean();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /**
     * Pre-order depth-first search that includes the starting view itself; returns the first view
     * of the type, or null when none exists.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        return null;
    }

    private static SweetAlertDialog sweetDialog() {
        // Throws ClassCastException if the most recent dialog is not a SweetAlertDialog.
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void menuOpensGridOfStoredItems() throws Exception {
        store("photo", "one.jpg");
        store("video", "two.mp4");
        MainActivity main = launch();
        // The about menu item's intent is read here, so the queue holds only the management intent
        // when open() reads it.
        shadowOf(main).clickMenuItem(R.id.action_about_us);
        assertEquals(AboutMeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        FileManagementActivity screen = open(main);
        // Photo first, then video, in store order: only the video cell shows the play icon.
        assertEquals(2, grid(screen).getAdapter().getItemCount());
        assertEquals(View.GONE, cell(screen, 0).findViewById(R.id.ivPlay).getVisibility());
        assertEquals(View.VISIBLE, cell(screen, 1).findViewById(R.id.ivPlay).getVisibility());
        // leaving a screen closes its Realm
        ActivityController<FileManagementActivity> left = Robolectric.buildActivity(FileManagementActivity.class).setup();
        Realm realm = left.get().getRealm();
        left.destroy();
        assertThrows(IllegalStateException.class, () -> realm.where(DownloadItem.class));
    }

    @Test
    public void tapOpensViewerByType() throws Exception {
        String[] types = {"photo", "video", "audio", "vine"};
        for (String type : types)
            store(type, type + ".bin");
        FileManagementActivity screen = open(launch());
        String[] mimes = {"image/*", "video/*", "audio/*"};
        // The first three types map in order to image, video and audio MIME types, each viewing
        // the stored file's URI.
        for (int i = 0; i < 3; i++) {
            tap(screen, i);
            Intent viewer = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, viewer.getAction());
            assertEquals(mimes[i], viewer.getType());
            assertEquals(Uri.fromFile(new File(root, "TumblrDownloader/" + types[i] + ".bin")), viewer.getData());
        }
        // The vine cell shows the play icon, yet tapping it starts nothing and the error dialog
        // explains instead.
        assertEquals(View.VISIBLE, cell(screen, 3).findViewById(R.id.ivPlay).getVisibility());
        tap(screen, 3);
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(screen.getString(R.string.error_not_support_v2), sweetDialog().getContentText());
    }

    @Test
    public void longPressSelectsAndTapsToggle() throws Exception {
        store("photo", "one.jpg");
        store("photo", "two.jpg");
        FileManagementActivity screen = open(launch());
        // A long press starts selection: the bar shows a count title and the cell gets a
        // foreground overlay. While selecting, taps toggle items and open nothing.
        cell(screen, 0).performLongClick();
        idle();
        assertEquals(View.VISIBLE, bar(screen).getVisibility());
        assertEquals("1 selected", bar(screen).getTitle().toString());
        assertNotNull(cell(screen, 0).findViewById(R.id.colorSquare).getForeground());
        tap(screen, 1);
        assertEquals("2 selected", bar(screen).getTitle().toString());
        tap(screen, 0);
        assertEquals("1 selected", bar(screen).getTitle().toString());
        assertNull(shadowOf(screen).getNextStartedActivity());
        // closing the bar ends the selection: a tap opens again, a long press shows the bar again
        find(bar(screen), ImageButton.class).performClick();
        idle();
        assertEquals(View.GONE, bar(screen).getVisibility());
        tap(screen, 1);
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        cell(screen, 1).performLongClick();
        idle();
        assertEquals(View.VISIBLE, bar(screen).getVisibility());
        assertEquals("1 selected", bar(screen).getTitle().toString());
        // unselecting the last item closes the bar
        tap(screen, 1);
        assertEquals(View.GONE, bar(screen).getVisibility());
        tap(screen, 0);
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
    }

    @Test
    public void deleteRemovesFilesAndRecords() throws Exception {
        DownloadItem one = store("photo", "one.jpg");
        DownloadItem two = store("video", "two.mp4");
        FileManagementActivity screen = open(launch());
        cell(screen, 0).performLongClick();
        barAction(screen, R.id.delete);
        // Deletion is awaited because the record may be removed after the action returns; the grid
        // and the bar are checked only once it is gone.
        waitFor(() -> stored().size() == 1);
        assertEquals(two, stored().get(0));
        assertFalse(new File(one.getLocalPath()).exists());
        assertTrue(new File(two.getLocalPath()).exists());
        assertEquals(screen.getString(R.string.delete_file_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, grid(screen).getAdapter().getItemCount());
        assertEquals(View.GONE, bar(screen).getVisibility());
    }

    @Test
    public void cutMovesFilesToChosenFolder() throws Exception {
        DownloadItem one = store("photo", "one.jpg");
        DownloadItem two = store("photo", "two.jpg");
        File target = new File(root, "Moved");
        target.mkdirs();
        FileManagementActivity screen = open(launch());
        cell(screen, 0).performLongClick();
        tap(screen, 1);
        // a folder that cannot be written (gone when OK is pressed) moves nothing
        File gone = new File(root, "Gone");
        gone.mkdirs();
        // Both items are still selected. The folder is deleted by the callback just before OK, so
        // the move fails with the storage error and one.jpg stays put.
        barAction(screen, R.id.cut);
        choose(screen, "Gone", gone::delete);
        assertEquals(screen.getString(R.string.error_cannot_access_sdcard), ShadowToast.getTextOfLatestToast());
        assertTrue(new File(one.getLocalPath()).exists());
        // No new long press is needed: the selection survives the failed attempt.
        barAction(screen, R.id.cut);
        choose(screen, "Moved", () -> true);
        // Only two's path is awaited; one's path is checked after, on the assumption it is set no
        // later than two's.
        waitFor(() -> two.getLocalPath().startsWith(target.getPath()));
        assertEquals(new File(target, "one.jpg").getAbsolutePath(), one.getLocalPath());
        assertEquals(new File(target, "two.jpg").getAbsolutePath(), two.getLocalPath());
        assertFalse(new File(root, "TumblrDownloader/one.jpg").exists());
        assertEquals(screen.getString(R.string.move_file_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bar(screen).getVisibility());
        // a file that cannot be moved keeps its path, the other one gets its new path
        File back = new File(root, "Back");
        back.mkdirs();
        String onePath = one.getLocalPath();
        // Removing one's moved file makes its move fail. two still moves, and the move error toast
        // is the last one shown.
        assertTrue(new File(onePath).delete());
        cell(screen, 0).performLongClick();
        tap(screen, 1);
        barAction(screen, R.id.cut);
        choose(screen, "Back", () -> true);
        waitFor(() -> two.getLocalPath().startsWith(back.getPath()));
        assertEquals(onePath, one.getLocalPath());
        assertEquals(new File(back, "two.jpg").getAbsolutePath(), two.getLocalPath());
        assertEquals(screen.getString(R.string.error_move_file), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsChangeFolderStoresPathRelativeToStorage() throws Exception {
        new File(root, "Pics").mkdirs();
        FileManagementActivity screen = open(launch());
        // While storage reports unmounted, the change-folder entry shows only the no-storage
        // dialog and never opens the chooser.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        clickChangeFolder(screen);
        assertEquals(screen.getString(R.string.error_no_storage), sweetDialog().getContentText());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        clickChangeFolder(screen);
        sweetDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        idle();
        choose(screen, "Pics", () -> true);
        // The chosen folder is stored relative to the storage root, so root/Pics is saved as
        // "/Pics".
        assertEquals("/Pics", prefs.getDefaultPath());
        assertEquals(screen.getString(R.string.change_folder_successfull), sweetDialog().getContentText());
    }

    private static void clickChangeFolder(FileManagementActivity screen) {
        shadowOf(screen).clickMenuItem(R.id.action_setting);
        idle();
        // The settings list is the first ListView in the window. Only rows already laid out are
        // checked, because the loop walks child views, not adapter items.
        ListView list = find(screen.getWindow().getDecorView(), ListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(R.id.text_view);
            if (text != null && text.getText().toString().equals(screen.getString(R.string.setting_change_folder)))
                list.performItemClick(row, list.getPositionForView(row), 0);
        }
        idle();
    }

    @Test
    public void grantedSdcardTreeIsStoredAndServesOnlyFilesInItsFolder() throws Exception {
        // This record points at a file that no longer exists.
        DownloadItem gone = store("photo", "gone.jpg");
        assertTrue(new File(gone.getLocalPath()).delete());
        DownloadItem sibling = store("photo", "sibling.jpg");
        sibling.setLocalPath(new File(root, "TumblrDownloader2/sibling.jpg").getPath());
        FileManagementActivity screen = open(launch());
        // No storage volume with this tree's id is registered.
        Uri tree = Uri.parse("content://com.android.externalstorage.documents/tree/1234-ABCD%3A");
        // Request code 4 carries the tree grant. A cancelled result stores nothing, while an OK
        // result stores the tree and keeps a persisted permission for it.
        screen.onActivityResult(4, Activity.RESULT_CANCELED, null);
        assertEquals(0, prefs.getStorageUris().length);
        screen.onActivityResult(4, Activity.RESULT_OK, new Intent().setData(tree));
        assertArrayEquals(new Uri[]{tree}, prefs.getStorageUris());
        assertEquals(tree, screen.getContentResolver().getPersistedUriPermissions().get(0).getUri());
        // deleting a file that is gone: a tree whose volume is not found holds no file
        cell(screen, 0).performLongClick();
        barAction(screen, R.id.delete);
        waitFor(() -> stored().size() == 1);
        assertEquals(sibling, stored().get(0));
        // nor does a tree hold a file of a folder whose name only starts like its own
        shadowOf(screen.getSystemService(StorageManager.class)).addStorageVolume(new StorageVolumeBuilder("primary",
                root.getCanonicalFile(), "Internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        screen.onActivityResult(4, Activity.RESULT_OK, new Intent().setData(
                Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ATumblrDownloader")));
        // After the first delete, cell 0 is the sibling record.
        cell(screen, 0).performLongClick();
        barAction(screen, R.id.delete);
        waitFor(() -> stored().isEmpty());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void moveTipIsShownOnce() throws Exception {
        MainActivity main = launch();
        // The tip is not expected on the first open, so up to 40 opens are tried until prefs
        // records that it was shown.
        for (int i = 0; i < 40 && !prefs.isMoveInstructionShown(); i++)
            open(main);
        assertTrue(prefs.isMoveInstructionShown());
        assertEquals(main.getString(R.string.instruction_move_file),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Clears recorded dialogs so the next ten opens can be checked for any new tip at all.
        ShadowAlertDialog.reset();
        for (int i = 0; i < 10; i++)
            open(main);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
