/*
 * Copies, moves, deletes and tests files on device storage, falling back from plain java.io calls
 * to the Storage Access Framework or the MediaStore when a direct write fails. When
 * DeviceUtils.isLollipop holds, copyFile and deleteFile resolve the target through
 * getDocumentFile, which maps a canonical path onto one of the tree URIs stored in AppPreferences.
 * When only the KitKat check holds, they use a MediaStore row from MediaStoreUtils instead.
 * getUriPath turns a tree URI back into a file-system path by way of getTreeDocumentVolumeId,
 * getTreeDocumentPath and getVolumePath. getExternalStorageRoots and getStorageRootFor supply the
 * secondary-volume root used when no stored tree contains the file.
 */
package com.jalrivan.tumblrdownloader.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;

import com.jalrivan.tumblrdownloader.TBApplication;
import com.jalrivan.tumblrdownloader.prefs.AppPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FileUtils {

    /**
     * Splits the path below a tree root into folder and file segments for getDocumentFile; it is
     * compiled once and reused on every call.
     */
    private static final Pattern SLASH_PATTERN = Pattern.compile("/");

    /**
     * Formats a byte count given as a string into megabytes with two decimals, so "1572864" gives
     * "1.50". Returns "" when the StringUtils.isNotEmpty check rejects the value or parsing throws.
     * The decimal separator follows the default locale.
     */
    public static String formatMegabytes(String value) {
        String blockSizeString = "";
        if (org.apache.commons.lang3.StringUtils.isNotEmpty(value)) {
            try {
                // Long.valueOf rejects fractions and padding such as "1.5" or " 10". That
                // exception lands in the catch below, so such input yields an empty string.
                float blockSize = Long.valueOf(value);
                DecimalFormat df = new DecimalFormat("0.00");
                float sizeMb = 1024.0f * 1024.0f;
                blockSizeString = df.format(blockSize / sizeMb);
            } catch (Exception ex) {
                //ignore;
            }
        }
        return blockSizeString;
    }

    /**
     * Compares the exact state string, so a read-only mount (MEDIA_MOUNTED_READ_ONLY) counts as
     * not mounted.
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * Returns true once one of three write routes finishes copying src into dst. A missing src,
     * having no usable route, or any exception during the copy yields false.
     */
    public static boolean copyFile(File src, File dst, AppPreferences prefs) {

        FileChannel inFile = null;
        FileChannel outFile = null;
        FileInputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            try {
                // Fast path: dst is writable through java.io, so the whole file goes across in one
                // channel transfer from offset 0, and the SAF and MediaStore routes are skipped.
                if (canWriteFile(dst)) {
                    out = new FileOutputStream(dst);
                    inFile = in.getChannel();
                    outFile = ((FileOutputStream) out).getChannel();
                    inFile.transferTo(0, inFile.size(), outFile);
                    return true;
                } else if (DeviceUtils.isLollipop()) {
                    android.support.v4.provider.DocumentFile destFile = getDocumentFile(dst, false, true, prefs);
                    out = destFile != null ? TBApplication.getInstance().getContentResolver().openOutputStream(destFile.getUri()) : null;
                } else if (DeviceUtils.isKitKat()) {
                    Uri uri = MediaStoreUtils.getMediaStoreUri(dst.getAbsolutePath());
                    out = uri != null ? TBApplication.getInstance().getContentResolver().openOutputStream(uri) : null;
                } else {
                    return false;
                }

                // out stays null when no document file or MediaStore URI could be obtained, and
                // that is reported as false. Otherwise bytes are copied in 4096-byte chunks until
                // read returns -1.
                if (out != null) {
                    // Both for SAF and for Kitkat, write to output stream.
                    byte[] buffer = new byte[4096];
                    int bytesRead;
                    while ((bytesRead = in.read(buffer)) != -1) {
                        out.write(buffer, 0, bytesRead);
                    }
                    return true;
                }
                return false;
            } catch (Exception ex) {
                return false;
            }
        } catch (Exception ex) {
            return false;
        } finally {
            // Each close has its own try because any of the four may still be null; the SAF and
            // MediaStore routes never open the channels. The resulting NullPointerException or an
            // IOException must not stop the remaining closes.
            try {
                in.close();
            } catch (Exception ex) {
            }
            try {
                out.close();
            } catch (Exception ex) {
            }
            try {
                inFile.close();
            } catch (Exception ex) {
            }
            try {
                outFile.close();
            } catch (Exception ex) {
            }
        }
    }


    /**
     * Tries a plain File.delete first; if that fails, it retries through SAF on Lollipop or
     * through the MediaStore on KitKat. On the KitKat and older paths, success means the file is
     * no longer on disk, so a src that was already absent returns true.
     */
    public static boolean deleteFile(File src, AppPreferences prefs) {
        if (src.delete()) {
            return true;
        }

        if (DeviceUtils.isLollipop()) {
            // The lookup passes createDirectories true and isDirectory false. Missing folders on
            // the path, and the file itself, are therefore created in the tree before delete runs.
            android.support.v4.provider.DocumentFile file = getDocumentFile(src, false, true, prefs);
            return file != null && file.delete();
        } else if (DeviceUtils.isKitKat()) {
            final ContentResolver contentResolver = TBApplication.getInstance().getContentResolver();
            try {
                final Uri uri = MediaStoreUtils.getMediaStoreUri(src.getAbsolutePath());
                if (uri != null) {
                    contentResolver.delete(uri, null, null);
                }
                // The resolver's delete count is ignored; success is judged only by whether the
                // file is still on disk.
                return !src.exists();
            } catch (Exception e) {
                return false;
            }
        } else {
            return !src.exists();
        }
    }

    /**
     * Move a file from one location to another
     *
     * @param src File to move
     * @param dst Target location to move the file to
     * @return boolean If the action is successful
     */
    public static boolean moveFile(File src, File dst, AppPreferences prefs) {
        boolean success = false;
        // If the destination is not on the same file system as the source, renameTo() will fail.
        success = src.renameTo(dst);
        if (success) {
            return success;
        } else {
            // && short-circuits, so src is deleted only after the copy succeeded. If the copy
            // works but the delete fails, the result is false while dst already holds the copy.
            success = copyFile(src, dst, prefs) && deleteFile(src, prefs);
            return success;
        }
    }


    /**
     * Tests writability by opening the file in append mode, which leaves existing content
     * untouched; if the open fails, the result is false.
     */
    public static boolean canWriteFile(File file) {
        boolean existedBefore = file.exists();
        try {
            FileOutputStream out = new FileOutputStream(file, true);
            try {
                out.close();
            } catch (IOException e) {
            }
        } catch (FileNotFoundException e) {
            return false;
        }
        // A successful open is not enough; the result also requires File.canWrite, which is read
        // before the cleanup below.
        boolean canWrite = file.canWrite();
        // Opening created an empty file where none existed, so it is removed again to leave the
        // directory as it was.
        if (!existedBefore) {
            file.delete();
        }
        return canWrite;
    }

    /**
     * Tests a directory by creating and removing a probe file, first through java.io and then
     * through SAF. A null, missing or non-directory argument gives false.
     */
    public static boolean isDirectoryWritable(File directory, AppPreferences prefs) {
        if (directory == null || !directory.exists() || !directory.isDirectory())
            return false;
        File targetFile = null;
        int i = 0;
        // Appends 1, 2, 3 and so on to the probe name until the name is free, so the probe never
        // overwrites or deletes an existing file.
        do {
            i += 1;
            String targetFileName = "AugendiagnoseDummyFile" + i;
            targetFile = new File(directory, targetFileName);
        } while (targetFile.exists());
        if (canWriteFile(targetFile)) {
            return true;
        }
        android.support.v4.provider.DocumentFile documentFile;
        try {
            // With createDirectories false, every parent folder must already exist in the tree.
            // The last segment is then created as a file, which serves as the SAF probe.
            documentFile = getDocumentFile(targetFile, false, false, prefs);
            if (documentFile == null) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        // Counts as writable only if the probe file is also visible on the plain path.
        // documentFile.delete() then runs whatever the result.
        boolean result = documentFile.canWrite() && targetFile.exists();
        documentFile.delete();
        return result;
    }

    /**
     * Collects the roots of secondary storage volumes from the app's per-volume files directories.
     * For example, "/storage/sdcard1/Android/data/pkg/files/external" becomes "/storage/sdcard1".
     * Null entries, which stand for volumes that are not available, are skipped.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static String[] getExternalStorageRoots() {
        List<String> roots = new ArrayList<String>();
        File[] externalFilesDirs = TBApplication.getInstance().getExternalFilesDirs("external");
        for (File file : externalFilesDirs) {
            if (file == null)
                continue;
            // Skips the app's directory on primary storage, so the primary volume is never
            // reported as a root.
            if (file.equals(TBApplication.getInstance().getExternalFilesDir("external")))
                continue;
            final String dataPath = "/Android/data";
            // lastIndexOf cuts at the final "/Android/data" in the path; a path without it is
            // skipped.
            final int index = file.getAbsolutePath().lastIndexOf(dataPath);
            if (index < 0)
                continue;
            String path = file.getAbsolutePath().substring(0, index);
            try {
                path = new File(path).getCanonicalPath();
            } catch (IOException e) {
                // Keep non-canonical path.
            }
            roots.add(path);
        }
        return roots.toArray(new String[roots.size()]);
    }

    /**
     * Returns the first secondary-volume root that prefixes the file's canonical path. It returns
     * null for files on primary storage, when nothing matches, or when canonicalizing fails. The
     * match is a plain string prefix test.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static String getStorageRootFor(File file) {
        String[] storageRoots = getExternalStorageRoots();

        try {
            String path = file.getCanonicalPath();
            for (final String root : storageRoots) {
                if (path.startsWith(root)) {
                    return root;
                }
            }
            return null;
        } catch (IOException e) {
            return null;
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static boolean isOnExternalStorage(File file) {
        return getStorageRootFor(file) != null;
    }

    /**
     * Resolves file to a DocumentFile under one of the tree URIs stored in preferences by walking
     * the path below the tree segment by segment. Returns null when no URIs are stored, the path
     * cannot be canonicalized, or no root is found.
     */
    private static android.support.v4.provider.DocumentFile getDocumentFile(File file, boolean isDirectory, boolean createDirectories, AppPreferences prefs) {
        Uri[] uris = prefs.getStorageUris();
        if (uris.length == 0) {
            return null;
        }
        String path = null;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }

        String treePath = null;
        Uri treeUri = null;
        // The first URI whose folder holds the file wins, and later matches are ignored.
        for (int i = 0; treePath == null && i < uris.length; i++) {
            String tempPath = getUriPath(uris[i]);
            if (tempPath != null && path.startsWith(tempPath + File.separator)) {
                treePath = tempPath;
                treeUri = uris[i];
            }
        }

        String rootPath = null;
        // No stored tree contains the file, so the first stored URI is used with the file's
        // secondary-volume root as the base. Files on primary storage therefore get null here.
        if (treePath == null) {
            treeUri = uris[0];
            rootPath = getStorageRootFor(file);
        } else {
            rootPath = treePath;
        }
        if (rootPath == null) {
            return null;
        }
        // The + 1 drops the separator after the root, so path must lie strictly below rootPath.
        String documentPath = path.substring(rootPath.length() + 1);
        android.support.v4.provider.DocumentFile document = android.support.v4.provider.DocumentFile.fromTreeUri(TBApplication.getInstance(), treeUri);
        // Example: tree path /storage/sdcard1/Pictures and file /storage/sdcard1/Pictures/a/b.jpg
        // give the parts ["a", "b.jpg"]. "a" is looked up under the tree, then "b.jpg" is found or
        // created inside it.
        String[] parts = SLASH_PATTERN.split(documentPath);
        // A null at a middle segment returns null unless createDirectories is set. At the last
        // segment, isDirectory chooses between createDirectory(name) and createFile("image", name).
        for (int i = 0; i < parts.length; i++) {
            android.support.v4.provider.DocumentFile nextDocument = document.findFile(parts[i]);

            if (nextDocument == null) {
                if (i < parts.length - 1) {
                    if (createDirectories) {
                        nextDocument = document.createDirectory(parts[i]);
                    } else {
                        return null;
                    }
                } else if (isDirectory) {
                    nextDocument = document.createDirectory(parts[i]);
                } else {
                    nextDocument = document.createFile("image", parts[i]);
                }
            }
            document = nextDocument;
        }
        return document;
    }

    /**
     * Joins the volume's mount path with the path part of the tree document id. For example, the
     * id "primary:Pictures/" on a primary volume mounted at /storage/emulated/0 becomes
     * /storage/emulated/0/Pictures, and "primary:" yields the volume path alone.
     */
    private static String getUriPath(Uri uri) {
        String result = null;
        if (uri == null) {
            return result;
        }
        String volumePath = getVolumePath(getTreeDocumentVolumeId(uri));
        // An unresolved volume yields null, so getDocumentFile matches such a tree for no file.
        if (volumePath == null) {
            return result;
        }
        if (volumePath.endsWith(File.separator)) {
            volumePath = volumePath.substring(0, volumePath.length() - 1);
        }
        String documentPath = getTreeDocumentPath(uri);
        if (documentPath.endsWith(File.separator)) {
            documentPath = documentPath.substring(0, documentPath.length() - 1);
        }
        if (documentPath.length() > 0) {
            if (documentPath.startsWith(File.separator)) {
                result = volumePath + documentPath;
            } else {
                result = volumePath + File.separator + documentPath;
            }
        } else {
            result = volumePath;
        }
        return result;
    }

    /**
     * Finds the mount path of the volume whose UUID equals volumeId, or of the primary volume when
     * volumeId is "primary". It calls StorageManager.getVolumeList and the StorageVolume getters
     * through reflection. Returns null below API 21, when nothing matches, or on any reflection or
     * cast failure.
     */
    private static String getVolumePath(String volumeId) {
        String result = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                StorageManager mStorageManager =
                        (StorageManager) TBApplication.getInstance().getSystemService(Context.STORAGE_SERVICE);
                Class<?> storageVolumeClazz = Class.forName("android.os.storage.StorageVolume");
                Method getVolumeList = mStorageManager.getClass().getMethod("getVolumeList");
                Method getUuid = storageVolumeClazz.getMethod("getUuid");
                Method getPath = storageVolumeClazz.getMethod("getPath");
                Method isPrimary = storageVolumeClazz.getMethod("isPrimary");
                Object volumeList = getVolumeList.invoke(mStorageManager);

                final int length = Array.getLength(volumeList);
                for (int i = 0; i < length; i++) {
                    Object storageVolumeElement = Array.get(volumeList, i);
                    String uuid = (String) getUuid.invoke(storageVolumeElement);
                    Boolean primary = (Boolean) isPrimary.invoke(storageVolumeElement);
                    // The primary volume is matched by the literal id "primary", not by its UUID.
                    if (primary && "primary".equals(volumeId))
                        return (String) getPath.invoke(storageVolumeElement);

                    if (uuid != null && uuid.equals(volumeId)) {
                        return (String) getPath.invoke(storageVolumeElement);
                    }
                }
            } catch (Exception ex) {

            }
        }
        return result;
    }

    /**
     * Returns the part of the tree document id before the first colon, for example "primary" from
     * "primary:Pictures". It returns null only when split drops every piece, as for an id made of
     * colons alone.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static String getTreeDocumentVolumeId(Uri uri) {
        String[] split = DocumentsContract.getTreeDocumentId(uri).split(":");
        if (split.length > 0) {
            String result = split[0];
            return result;
        } else {
            return null;
        }
    }

    /**
     * Returns the part after the first colon, or File.separator when there is none. For example,
     * "primary:" splits to ["primary"] because split drops trailing empty strings. A second colon
     * cuts the path there.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static String getTreeDocumentPath(Uri uri) {
        String[] split = DocumentsContract.getTreeDocumentId(uri).split(":");
        String result;
        if (split.length >= 2 && split[1] != null) {
            result = split[1];
        } else {
            result = File.separator;
        }
        return result;
    }
}
