/*
 * Carries one folder listing from a provider to the manager: rows for subfolders and for files,
 * the provider that produced them, and the FileEntry that asked for them, whose path
 * DirectoryTreeNode.findNodeFor follows.
 */
package garlera.applications.filemanager;

import java.util.Vector;

public final class ListingResult {

    private Vector<String[]> directories;
    private Vector<String[]> files;
    FileProvider fileSystem;
    FileEntry request;


    public ListingResult(Vector<String[]> directories, Vector<String[]> files, FileProvider fileSystem, FileEntry entry) {
        this.directories = directories;
        this.files = files;
        this.fileSystem = fileSystem;
        request = entry;
    }


    public final Vector<String[]> getDirectories() {
        return directories;
    }

    public final Vector<String[]> getFiles() {
        return files;
    }
}
