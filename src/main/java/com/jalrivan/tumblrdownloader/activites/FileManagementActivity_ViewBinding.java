/*
 * Looks up the activity's ad container and file grid by id in the given root view and assigns them
 * to its fields. unbind sets both fields back to null.
 */
package com.jalrivan.tumblrdownloader.activites;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.afollestad.dragselectrecyclerview.DragSelectRecyclerView;
import com.jalrivan.tumblrdownloader.R;

public class FileManagementActivity_ViewBinding implements Unbinder {
  private FileManagementActivity target;

  public FileManagementActivity_ViewBinding(FileManagementActivity target, View source) {
    this.target = target;

    target.adView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'adView'", LinearLayout.class);
    target.lvFiles = Utils.findRequiredViewAsType(source, R.id.lvFiles, "field 'lvFiles'", DragSelectRecyclerView.class);
  }

  @Override
  public void unbind() {
    FileManagementActivity target = this.target;
    // target is set to null on the first unbind, so a second call throws
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adView = null;
    target.lvFiles = null;
  }
}
