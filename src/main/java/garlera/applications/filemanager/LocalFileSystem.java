/*
 * Serves a folder on the device through the FileProvider calls, under a virtual name. Paths arrive
 * with the virtual root as their prefix and are turned into real paths before any File call.
 * loadFiles lists subfolders and files into a ListingResult for the manager. Delete, rename and
 * folder creation first go through runSdCardAction, which hands the job to MainGarleRaClass when
 * isWritableStorage flags the path; otherwise they act on java.io.File directly. Outcomes reach
 * the manager through onFolderDeleted, onListingLoaded and onFileDownloaded, or appear as
 * messages.
 */
package garlera.applications.filemanager;

import android.os.Build;
import android.text.format.Time;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.DrawableIds;
import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.allmakers.StringIds;

public final class LocalFileSystem implements FileProvider {

    FileBrowserFragment manager;
    /**
     * virtualRoot is the prefix shown to the user and used in tree paths; realRoot is the matching
     * folder on the device, and both getFilter and getSubtitle return it.
     */
    private String virtualRoot;
    private String realRoot;
    /**
     * Set by disable; after that, loadFiles only shows the unreadable-folder message and returns
     * to the root.
     */
    private boolean disabled = false;

    public LocalFileSystem(String root, String filter, FileBrowserFragment manager) {
        this.realRoot = filter;
        this.virtualRoot = root;
        this.manager = manager;
    }

    /**
     * Returns true when it has taken over the request, and the caller then does nothing more. It
     * returns false when cmd1 is null, when isWritableStorage is false for cmd1, or when actionId
     * is not 1 (delete), 2 (rename) or 3 (create folder), as the callers pass them. A taken
     * request goes to MainGarleRaClass.SendSdCardFileHandle, and the manager, the view, the action
     * and, for folder creation, the folder name are stored in MainGarleRaClass fields.
     */
    private boolean runSdCardAction(int actionId, String cmd1, String cmd2, View view) {
        if (cmd1 != null && isWritableStorage(cmd1)) {
            String newName = null;
            // Renames only within the same folder: "/a/b/x" to "/a/b/y" gives newName "y". A
            // missing source, an existing target or a different parent folder leaves newName null,
            // and the request then counts as handled with nothing sent; only the existing target
            // shows a message.
            if (actionId == 2) {
                boolean targetExists = false;
                File oldPath = new File(cmd1);
                File newPath = new File(cmd2);
                if (oldPath.exists()) {
                    if (newPath.exists()) {
                        targetExists = true;
                    } else {
                        int oldSlashPos = cmd1.lastIndexOf('/');
                        int newSlashPos = cmd2.lastIndexOf('/');
                        if (cmd1.substring(0, oldSlashPos + 1).equals(
                                cmd2.substring(0, newSlashPos + 1))) {
                            newName = cmd2.substring(newSlashPos + 1);
                        }
                    }
                }
                if (newName == null) {
                    if (targetExists)
                        AppUtils.showResourceMessage(StringIds.targetExists);
                    return true;
                }
            } else if (actionId == 3) {
                newName = cmd2;
            } else if (actionId == 1) {
                // A delete sends an empty new name.
                newName = "";
            } else {
                return false;
            }
            int rc = MainGarleRaClass.SendSdCardFileHandle(0, cmd1,
                    actionId == 3 ? 'c' : 'm', newName);
            MainGarleRaClass.sdcJavaManager = manager;
            MainGarleRaClass.sdcJavaView = view;
            if (actionId == 3) {
                MainGarleRaClass.sdcJavaString = cmd2;
            }
            MainGarleRaClass.sdcJavaAction = actionId;
            if(rc != 4)
                MainGarleRaClass.DelayedJavaRequestMessageBox(rc == 3);
            return true;
        } else {
            return false;
        }
    }

    /**
     * replaceFirst treats virtualRoot as a regular expression and realRoot as a replacement
     * string, and swaps the first match wherever it occurs, whereas toDisplayName cuts by length.
     * Example: with virtual root "SD" and real root "/storage/x", "SD/docs" becomes
     * "/storage/x/docs".
     */
    private String replaceRootPrefix(String path) {
        return path.replaceFirst(virtualRoot, realRoot);
    }

    /**
     * Returns one row per visible regular file: the name, the size and time text from
     * formatSizeInfo, and null in the third column.
     */
    private Vector<String[]> listFiles(String path) {
        String fullPath;
        Vector<String[]> files;
        files = new Vector<String[]>();
        fullPath = toDisplayName(path);
        // listFiles() returns null when the folder cannot be listed; so does this method.
        File[] list = (new File(fullPath)).listFiles();
        if (list == null)
            return null;
        for (File file : list) {
            if (!file.isHidden() && file.isFile()) {
                String row[] = new String[3];
                row[0] = file.getName();
                Time timestamp = new Time();
                timestamp.set(file.lastModified());
                row[1] = FileBrowserFragment.formatSizeInfo(file.length(),
                        file.lastModified());
                row[2] = null;
                files.add(row);
            }
        }

        return files;
    }

    /**
     * Uses the same row shape for visible subfolders, with the formatted modification time in the
     * second column, and returns null when the folder cannot be listed.
     */
    private Vector<String[]> listDirectories(String path) {
        String fullPath;
        Vector<String[]> result;
        result = new Vector<String[]>();
        fullPath = toDisplayName(path);
        File[] list = (new File(fullPath)).listFiles();
        if (list == null)
            return null;
        for (File file : list) {
            if (!file.isHidden() && file.isDirectory()) {
                result.add((new String[] {file.getName(),
                        AppUtils.formatTimestamp(file.lastModified()), null}));
            }
        }
        return result;
    }

    /**
     * Returns false below API 21, for a null path, and for paths under none of
     * FileBrowserFragment.storagePaths. For the first matching storage root it picks a probe file
     * name, appending 'X' until no such file exists. It returns true when that file cannot be
     * created, is absent after creation, or cannot be deleted, and false only when both creating
     * and deleting it work; runSdCardAction takes over the request on true.
     */
    private static boolean isWritableStorage(String path) {
        if (Build.VERSION.SDK_INT < 21 || path == null)
            return false;
        for (int i = 0; i < FileBrowserFragment.storageCount; i++) {
            if (!path.startsWith(FileBrowserFragment.storagePaths[i]))
                continue;
            String name = FileBrowserFragment.storagePaths[i] + "~smJtk";
            File f;
            boolean repeat;
            do {
                f = new File(name);
                repeat = f.exists();
                if (repeat)
                    name += 'X';
            } while (repeat);
            try {
                if (!f.createNewFile()) {
                    return true;
                } else if (!f.exists()) {
                    return true;
                } else {
                    return !f.delete() || f.exists();
                }
            } catch (IOException e) {
                return true;
            }
        }

        return false;
    }
    /**
     * Does the reverse of toDisplayName: a path outside realRoot gives "", and otherwise one
     * trailing slash is dropped and realRoot is swapped for virtualRoot. Example:
     * "/storage/x/docs/" with real root "/storage/x" and virtual root "SD" gives "SD/docs".
     */
    public final String toVirtualPath(String realPath) {
        String virtualPath;
        if (realPath.length() < realRoot.length() || !realPath.substring(0, realRoot.length()).equals(realRoot)){
            virtualPath = "";
        } else{
            if(realPath.substring(realPath.length()-1).equals("/")) {
                realPath = realPath.substring(0,realPath.length()-1);
            }
            virtualPath = virtualRoot + realPath.substring(realRoot.length());
        }

        return virtualPath;
    }
    
    public final void disable() {
        disabled = true;
    }

    @Override
    public final void confirmDelete(View view, String path) {
        String fullPath;
        fullPath = replaceRootPrefix(path);
        if (!runSdCardAction(1, fullPath, null, view)) {
            File file = new File(fullPath);
            if (file.canWrite()) {
                AppUtils.deleteRecursively(file);
                if (file.delete())
                    manager.onFolderDeleted(true, view);
                else
                    manager.onFolderDeleted(false, view);
            }
        }
    }

    @Override
    public final void onRename(View view, String oldName, String newName) {
        String newRealPath;
        String oldRealPath;
        oldRealPath = replaceRootPrefix(oldName);
        newRealPath = replaceRootPrefix(newName);
        if (!runSdCardAction(2, oldRealPath, newRealPath, view)) {
            File srcFile = new File(oldRealPath);
            File destFile = new File(newRealPath);
            if (Build.VERSION.SDK_INT >= 19 && destFile.exists()) {
                AppUtils.showResourceMessage(StringIds.targetExists);
                return;
            }
            if (srcFile.canWrite()) {
                boolean success = srcFile.renameTo(destFile);
                if (success)
                    manager.onFolderDeleted(true, view);
            }
        }
    }

    @Override
    public final void onFileStateChanged(String virtualName, File file, boolean needStorageWritePermission) {
    }

    @Override
    public final void openItem(String path, int type, String cloudPath) {
        String filePath;
        filePath = toDisplayName(path);
        manager.onFileDownloaded(filePath, cloudPath, path);
    }

    /**
     * A disabled provider or a folder that cannot be read or listed shows a message and jumps back to the root.
     */
    @Override
    public final void loadFiles(FileEntry entry) {
        String fullPath;
        File file;
        if (!disabled) {
            fullPath = toDisplayName(entry.path);
            file = new File(fullPath);
            if (file.canRead()) {
                // Each list call reads the folder again, and a null from either one leads to the
                // message below.
                Vector<String[]> folders = listDirectories(entry.path);
                Vector<String[]> files = listFiles(entry.path);
                if (folders != null && files != null) {
                    ListingResult result = new ListingResult(folders, files, this, entry);
                    manager.onListingLoaded(result);
                    return;
                }
            }
        }
        AppUtils.showMessage(FileBrowserFragment
                .getLocalizedString(StringIds.folderNotReadable));
        manager.goRoot();
    }

    @Override
    public final boolean createFolder(String parent, String file) {
        boolean isOK = false;
        String pathToCreate = replaceRootPrefix(parent) + "/" + file;
        File pathFile = new File(pathToCreate);
        if (pathFile.exists())
            AppUtils.showMessage(FileBrowserFragment
                    .getLocalizedString(StringIds.folderExists));
        else if (!runSdCardAction(3, pathToCreate, file, null)) {
            if (pathFile.mkdir()) {
                isOK = true;
            } else {               
                AppUtils.showMessage(FileBrowserFragment
                        .getLocalizedString(StringIds.createFolderFailed));
            }
        }
        return isOK;
    }

    @Override
    public final boolean checkNewFolder(String name, Vector<String[]> ignore, String path) {
        String pathToCreate = replaceRootPrefix(path + "/" + name);
        File pathFile = new File(pathToCreate);
        if (pathFile.exists())
            return true;
        else
            return false;
    }

    @Override
    public final String getPath() {
        return virtualRoot;
    }

    @Override
    public final void onNavigate(String path) {
        String displayName = toDisplayName(path);
        File file = new File(displayName);
        manager.onFileDownloaded(displayName,
                file.getName(), path);
    }

    @Override
    public final String getFilter() {
        return realRoot;
    }

    @Override
    public final boolean canGoUp() {
        return new File(realRoot).canRead();
    }

    @Override
    public final boolean isProtected(String s) {
        return true;
    }

    @Override
    public final String toDisplayName(String name) {
        String rootSuffix = name.substring(virtualRoot.length());
        if (rootSuffix != null)
            return realRoot + rootSuffix;
        else
            return null;
    }

    @Override
    public final boolean isReady() {
        return true;
    }

    /**
     * Always false, so openRoots never marks this provider's node restricted; isRemote returning
     * false likewise keeps it from being a leaf.
     */
    @Override
    public final boolean isLoading() {
        return false;
    }

    @Override
    public final boolean isAccessible(String s) {
        return true;
    }

    @Override
    public final boolean isRemote() {
        return false;
    }

    @Override
    public final void release() {
    }

    @Override
    public final boolean supportsSorting() {
        return false;
    }

    @Override
    public final boolean isLocal() {
        return true;
    }

    @Override
    public final void onResume() {
    }

    @Override
    public final int getIconId() {
        return DrawableIds.localStorage;
    }

    @Override
    public final void notifyUnavailable() {
    }

    @Override
    public final String getSubtitle() {
        return realRoot;
    }

    @Override
    public final String[] getTags() {
        return new String[] {"", "", ""};
    }
}
