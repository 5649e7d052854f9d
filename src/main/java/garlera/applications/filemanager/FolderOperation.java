/*
 * Lists folder operations: none defined, creating a folder or deleting one.
 */
package garlera.applications.filemanager;

public enum FolderOperation {

    NOT_DEFINED, CREATING_FOLDER, DELETING_FOLDER;

    private FolderOperation() {
    }
}
