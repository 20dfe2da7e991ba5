/*
 * displays the downloaded items stored in Realm as a three-column grid and lets the user open,
 * delete or move them. A tap opens the file in a viewer chosen by its type, and a long press
 * starts selection mode. The adapter reports each change in selection count back here, which shows
 * or closes a contextual action bar whose delete and cut actions act on the selected items. Moving
 * a file asks for a folder, checks that the folder can be written, and may first ask the user to
 * grant sdcard access. That grant comes back through onActivityResult with request code 4.
 */
package com.jalrivan.tumblrdownloader.activites;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.AppCompatDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.afollestad.materialcab.MaterialCab;
import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.jalrivan.tumblrdownloader.R;
import com.jalrivan.tumblrdownloader.adapter.GridViewHolder;
import com.jalrivan.tumblrdownloader.adapter.MediaGridAdapter;
import com.jalrivan.tumblrdownloader.adapter.SettingListAdapter;
import com.jalrivan.tumblrdownloader.fragments.DirectoryChooserFragment;
import com.jalrivan.tumblrdownloader.model.DownloadItem;
import com.jalrivan.tumblrdownloader.tasks.DeleteFilesTask;
import com.jalrivan.tumblrdownloader.tasks.MoveFilesTask;
import com.jalrivan.tumblrdownloader.utils.DeviceUtils;
import com.jalrivan.tumblrdownloader.utils.DialogUtils;
import com.jalrivan.tumblrdownloader.utils.FileUtils;
import com.jalrivan.tumblrdownloader.utils.Messages;
import com.jalrivan.tumblrdownloader.utils.ObjectLogger;
import com.jalrivan.tumblrdownloader.utils.SettingsUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FileManagementActivity extends BannerBaseActivity implements MaterialCab.Callback,
    GridViewHolder.GridCallback {

  @BindView(R.id.adView)
  LinearLayout adView;
  @BindView(R.id.lvFiles)
  DragSelectRecyclerView lvFiles;

  private MediaGridAdapter fileAdapter;
  /**
   * the list the adapter shows; onCabItemClicked looks up selected positions in it, so it must
   * stay the same list that was handed to the adapter
   */
  private List<DownloadItem> files;
  /**
   * passed as the starting folder to both directory choosers
   */
  private String startPath;
  /**
   * while true a tap toggles selection instead of opening the file; set by a long press and
   * cleared when the count drops to zero or the bar finishes
   */
  private boolean inSelectionMode;
  /**
   * null whenever no contextual bar is shown; onSelectionCountChanged builds a new one on the
   * first selected item
   */
  private MaterialCab cab;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_file_management_2);
    setUnbinder(ButterKnife.bind(this));

    Toolbar toolBar = (Toolbar) findViewById(R.id.tool_bar);
    toolBar.setTitle(getString(R.string.downloaded));
    setSupportActionBar(toolBar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    if (!premiumUser) {
      initAds();
      loadBanner(adView);
    }
    // now and then notify about expiry or a new version, otherwise show the move hint once
    if (new Random().nextInt(3) == 2) {
      if (preferences.isExpired()) {
        DialogUtils.showAppExpiredDialog(this);
      } else if (preferences.isUpdated()) {
        DialogUtils.showNewVersionDialog(this);
      }
    } else if (!preferences.isMoveInstructionShown()) {
      Messages.showNotice(this, R.string.instruction_move_file, android.R.string.ok);
      preferences.setMoveInstructionShown();
    }

    // brings back the contextual bar saved in onSaveInstanceState
    cab = MaterialCab.restoreState(savedInstanceState, this, this);
    // posting runs loadFiles on a later pass of the main looper, after onCreate has returned
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        loadFiles();
      }
    });
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    if (cab != null)
      cab.saveState(outState);
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (fileAdapter != null)
      fileAdapter.clearSelection();
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // fileAdapter is still null if the activity ends before the posted loadFiles has run
    if (fileAdapter != null)
      fileAdapter.clearThumbnailCache();
  }

  public void loadFiles() {
    // copies the Realm results into a plain list, so positions stay fixed while the adapter and
    // the selection code index it; each call builds a new adapter
    files = new ArrayList<>(getRealm().where(DownloadItem.class).findAll());
    ObjectLogger.log("size of realm", files.size(), FileManagementActivity.class);
    fileAdapter = new MediaGridAdapter(this, this, files);
    lvFiles.setLayoutManager(new GridLayoutManager(this, 3));
    lvFiles.setAdapter(fileAdapter);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.menu_file_management, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        // finish first, then the slide animation replaces the default exit transition
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        break;
      // quic setting
      case R.id.action_setting:
        SettingListAdapter settingAdapter = new SettingListAdapter(this);
        com.orhanobut.dialogplus.ListHolder contentHolder = new com.orhanobut.dialogplus.ListHolder();
        com.orhanobut.dialogplus.DialogPlus dialogSetting = com.orhanobut.dialogplus.DialogPlus.newDialog(this).setContentHolder(contentHolder).setHeader(R.layout.dialog_header)
            .setCancelable(true).setGravity(android.view.Gravity.TOP).setAdapter(settingAdapter).setOnItemClickListener(itemClickListener)
            .create();
        dialogSetting.show();
        break;
      default:
        break;


    }
    // super is called even for handled items, and its result is returned
    return super.onOptionsItemSelected(item);
  }

  OnItemClickListener itemClickListener = new OnItemClickListener() {
    @Override
    public void onItemClick(com.orhanobut.dialogplus.DialogPlus dialog, Object Item, View view, int pos) {

      // the row is identified by comparing its shown text with the string resource; any other row
      // only dismisses the dialog
      String rowText = ((TextView) view.findViewById(R.id.text_view)).getText().toString();
      dialog.dismiss();
      if (rowText.equals(getString(R.string.setting_change_folder))) {
        if (!FileUtils.isExternalStorageMounted()) {
          DialogUtils.showErrorDialog(FileManagementActivity.this,
              getString(R.string.error_no_storage));
        } else {
          cn.pedant.SweetAlert.SweetAlertDialog noticeDialog = new cn.pedant.SweetAlert.SweetAlertDialog(FileManagementActivity.this, cn.pedant.SweetAlert.SweetAlertDialog.WARNING_TYPE)
              .setTitleText(getString(R.string.warning))
              .setConfirmText(getString(R.string.continue_text))
              .setContentText(getString(R.string.change_folder_warning))
              .setConfirmClickListener(new cn.pedant.SweetAlert.SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(cn.pedant.SweetAlert.SweetAlertDialog sDialog) {
                  sDialog.dismissWithAnimation();
                  final DirectoryChooserFragment chooser = DirectoryChooserFragment
                      .newInstance("Timbloader", startPath);
                  chooser.setListener(new DirectoryChooserFragment.Listener() {
                    @Override
                    public void onDirectorySelected(String path) {
                      ObjectLogger.log("on choose dir", path, FileManagementActivity.class);
                      chooser.dismiss();
                      // stores the path relative to the external storage root, e.g.
                      // "/storage/emulated/0/Pictures/X" with that root becomes "/Pictures/X"; a
                      // path outside the root is kept unchanged
                      SettingsUtils.setDownloadPath(
                          org.apache.commons.lang3.StringUtils.removeStart(path, Environment.getExternalStorageDirectory().getAbsolutePath()),
                          preferences);
                      DialogUtils.showMessageDialog(FileManagementActivity.this, "Congrats!!!",
                          getString(R.string.change_folder_successfull));
                    }

                    @Override
                    public void onCancel() {
                      chooser.dismiss();
                      // cancelling the chooser shows an interstitial ad to users who are not
                      // premium
                      if (!premiumUser)
                        loadInterstitial();

                    }
                  });
                  chooser.show(getSupportFragmentManager(), "MyDF");
                }


              });

          noticeDialog.show();
        }

      }
    }
  };

  /**
   * lets the user pick a target folder and starts MoveFilesTask there only when checkWriteAccess
   * passes
   */
  private void moveFiles(final List<DownloadItem> downloadItems) {
    final DirectoryChooserFragment chooser = DirectoryChooserFragment
        .newInstance("TumblrDownloader", startPath);
    chooser.setListener(new DirectoryChooserFragment.Listener() {
      @Override
      public void onDirectorySelected(String path) {
        ObjectLogger.log("on choose dir", path, FileManagementActivity.class);
        chooser.dismiss();
        File dir = new File(path);
        // request code 4 is the one handleSdcardResult handles; when the check fails no move
        // starts, so after granting access the user has to choose the folder again
        if (checkWriteAccess(dir, 4))
          new MoveFilesTask(FileManagementActivity.this, downloadItems, path).execute();
        else
          Messages.showError(getApplicationContext(), R.string.error_cannot_access_sdcard);
      }

      @Override
      public void onCancel() {
        chooser.dismiss();
        if (!premiumUser)
          loadInterstitial();

      }
    });
    chooser.show(getSupportFragmentManager(), "MyDF");
  }

  // checks that the chosen folder can be written, asking for sdcard access on lollipop and later
  private boolean checkWriteAccess(File dir, final int requestCode) {
    // each branch that finds a problem sets this, and the method returns true only when none did
    boolean error = false;
    // need check permission for lollipop
    if (DeviceUtils.isLollipop() && FileUtils.isOnExternalStorage(dir)) {
      // a missing path or one that is not a folder fails at once, without offering to grant access
      if (!dir.exists() || !dir.isDirectory()) {
        error = true;
      } else if (!FileUtils.isDirectoryWritable(dir, preferences)) {
        // explain and ask the user to grant access to the sdcard
        final AppCompatDialog dialog = new AppCompatDialog(this);
        dialog.setContentView(R.layout.dialog_hint_sdcard_access);
        Button btOK = (Button) dialog.findViewById(R.id.btOK);
        Button btCancel = (Button) dialog.findViewById(R.id.btCancel);
        btOK.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.dismiss();
            // the request code is passed through so the result reaches handleSdcardResult
            requestSdcardAccess(requestCode);
          }
        });
        btCancel.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            dialog.cancel();
            Messages.showError(getApplicationContext(), R.string.error_cannot_access_sdcard);
          }
        });
        dialog.show();
        // reported as a failure even though the dialog may still lead to access being granted
        error = true;
      }
    } else if (DeviceUtils.isKitKat() && FileUtils.isOnExternalStorage(dir)) {
      // kitkat external storage is not checked
    } else {
      // check legacy write access
      if (!FileUtils.canWriteFile(new File(dir, "DummyFile"))) {
        // the probe writes a file named DummyFile into the chosen folder
        Toast.makeText(getApplicationContext(), "error cannot write folder", Toast.LENGTH_SHORT).show();
        error = true;
      }
    }
    return !error;
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void requestSdcardAccess(int requestCode) {
    // the document tree picker needs API 21, which is why the caller only gets here on lollipop
    // and later
    Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
    startActivityForResult(i, requestCode);
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
    super.onActivityResult(requestCode, resultCode, resultData);
    // sdcard access is granted through the document tree on lollipop and later
    if (DeviceUtils.isLollipop()) {
      handleSdcardResult(requestCode, resultCode, resultData);
    }
  }

  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  private void handleSdcardResult(int requestCode, int resultCode, Intent resultData) {
    // only request code 4 is handled, and only with RESULT_OK; a cancelled picker changes nothing
    switch (requestCode) {
      case 4:
        if (resultCode == Activity.RESULT_OK) {
          Uri treeUri = resultData.getData();
          // keep the access after the app restarts, then store the granted sdcard uri
          getContentResolver().takePersistableUriPermission(treeUri,
              Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          // the granted tree uri is kept in preferences under the key EXTSDCARD_STORE
          preferences.putUri("EXTSDCARD_STORE", treeUri);
          Messages.showSuccess(getApplicationContext(), R.string.access_sdcard_success);
        }
        break;
    }
  }

  @Override
  public void onItemClick(View view, int position) {
    if (inSelectionMode) {
      fileAdapter.toggleSelection(position);
      return;
    }
    // a null item makes the tap do nothing
    DownloadItem item = fileAdapter.getItem(position);
    if (item != null) {
      Intent intent = new Intent();
      File file = new File(item.getLocalPath());
      ObjectLogger.log("file url is", item.getLocalPath(), FileManagementActivity.class);
      intent.setAction(android.content.Intent.ACTION_VIEW);
      switch (item.getType()) {
        case "photo":
          intent.setDataAndType(Uri.fromFile(file), "image/*");
          break;
        case "video":
          intent.setDataAndType(Uri.fromFile(file), "video/*");
          break;
        case "audio":
          intent.setDataAndType(Uri.fromFile(file), "audio/*");
          break;
        default:
          DialogUtils.showErrorDialog(this, getString(R.string.error_not_support_v2));
          return;
      }
      startActivity(intent);
    }

  }

  @Override
  public boolean onItemLongClick(View view, int position) {
    // a long press always enters selection mode and toggles the pressed item; returning true
    // consumes the event
    inSelectionMode = true;
    fileAdapter.toggleSelection(position);
    return true;
  }

  @Override
  public void onSelectionCountChanged(int count) {
    // the first selected item creates the bar and every change updates its count title, e.g. three
    // items give the cab_title_x text with 3; a count of zero closes the bar and sets cab to null
    // so the next selection builds a new one
    if (count > 0) {
      if (cab == null) {
        cab = new MaterialCab(this, R.id.cab_stub)
            .setMenu(R.menu.cab)
            .setCloseDrawableRes(R.drawable.ic_close)
            .start(this);
        cab.getToolbar().setTitleTextColor(Color.WHITE);
      }
      cab.setTitleRes(R.string.cab_title_x, count);
    } else if (cab != null && cab.isActive()) {
      cab.reset().finish();
      inSelectionMode = false;
      cab = null;
    }
  }


  @Override
  public boolean onCabCreated(MaterialCab materialCab, Menu menu) {
    return true;
  }

  @Override
  public boolean onCabItemClicked(MenuItem menuItem) {
    final List<DownloadItem> downloadItems = new ArrayList<>();
    // selected positions are turned into items through files, which relies on files having the
    // same order as the adapter
    for (Integer index : fileAdapter.getSelectedPositions()) {
      downloadItems.add(files.get(index));
    }
    switch (menuItem.getItemId()) {
      case R.id.delete:
        new DeleteFilesTask(FileManagementActivity.this, downloadItems).execute();
        break;
      case R.id.cut:
        // moving first opens the folder chooser; the task starts only after a folder is picked and
        // passes the check
        moveFiles(downloadItems);
        break;
    }
    return true;
  }

  /**
   * called when the bar closes, which clears the selection and leaves selection mode
   */
  @Override
  public boolean onCabFinished(MaterialCab materialCab) {
    fileAdapter.clearSelection();
    inSelectionMode = false;
    return true;
  }

  /**
   * rebuilds the list and adapter from Realm, which also drops the old selection, then closes any
   * open bar
   */
  public void reloadFiles() {
    loadFiles();
    if (cab != null && cab.isActive()) {
      cab.reset().finish();
      cab = null;
    }
  }
}
