/*
 * Dialog fragment for picking a folder. onCreateDialog builds an AlertDialog around a ListView,
 * and showFolders refills its adapter from the field current each time the user moves. A click
 * changes current and the title together, and OK reports current's absolute path. Both the Cancel
 * button and cancelling by Back or an outside touch call the listener's onCancel. The listener
 * must be set before the dialog shows, because every button path calls it directly.
 */
package com.jalrivan.tumblrdownloader.fragments;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A dialog that lets the user walk folders from a start folder and pick one. The title shows the
 * current folder; ".." goes up, a folder name goes into it, OK picks the current folder.
 */
public class DirectoryChooserFragment extends DialogFragment {

    public interface Listener {
        void onDirectorySelected(String path);

        void onCancel();
    }

    private Listener listener;
    /**
     * Not saved in the arguments, so a recreated dialog starts again from the initial folder.
     */
    private File current;
    private ArrayAdapter<String> adapter;

    /**
     * @param newDirectoryName name offered for a new folder; this chooser creates no folders
     * @param initialDirectory the folder shown first, or null for the external storage root
     */
    public static DirectoryChooserFragment newInstance(String newDirectoryName, String initialDirectory) {
        // newDirectoryName is not stored; only the start folder goes into the arguments, which
        // survive recreation of the fragment.
        DirectoryChooserFragment fragment = new DirectoryChooserFragment();
        Bundle args = new Bundle();
        args.putString("initialDirectory", initialDirectory);
        fragment.setArguments(args);
        return fragment;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String start = getArguments().getString("initialDirectory");
        // Falls back to external storage when no start is given or it is not an existing folder,
        // such as a deleted path.
        current = start != null && new File(start).isDirectory() ? new File(start) : Environment.getExternalStorageDirectory();
        // Backed by a mutable ArrayList, because clear and addAll on the adapter need one.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ListView list = new ListView(getActivity());
        list.setAdapter(adapter);
        // Kept in a final local, so the item click listener can change its title.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(current.getAbsolutePath())
                .setView(list)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onDirectorySelected(current.getAbsolutePath());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel();
                    }
                })
                .create();
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = adapter.getItem(position);
                // ".." is offered only when a parent exists, so getParentFile is non-null here.
                // Any other name is resolved inside the current folder.
                current = name.equals("..") ? current.getParentFile() : new File(current, name);
                dialog.setTitle(current.getAbsolutePath());
                showFolders();
            }
        });
        // Fills the list once before the dialog first shows.
        showFolders();
        return dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or an outside touch cancels without a button, so the listener hears it here.
        listener.onCancel();
    }

    private void showFolders() {
        List<String> names = new ArrayList<>();
        // listFiles returns null for an unreadable folder or on an I/O error; the list then holds
        // at most "..".
        File[] folders = current.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        if (folders != null) {
            for (File folder : folders) {
                names.add(folder.getName());
            }
        }
        // Case-insensitive, so "music" and "Movies" sort as Movies, then music.
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        adapter.clear();
        if (current.getParentFile() != null) {
            // ".." stays first because it goes in before the sorted names, and it is left out at
            // the filesystem root.
            adapter.add("..");
        }
        adapter.addAll(names);
    }
}
