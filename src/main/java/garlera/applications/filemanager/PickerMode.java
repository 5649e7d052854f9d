package garlera.applications.filemanager;

/**
 * Purpose for which the file browser is opened; visit() treats FILE_OPEN specially.
 */
public enum PickerMode {
    FILE_SAVE,       // saving to file
    FILE_OPEN,       // opening a file
    FILE_NONE,
    CLOUD_FILE_DOWNLOAD, CLOUD_FILE_UPLOAD, SET_DATABASE, MEDIA, INSERT_PICTURE, FOLDER_CHOOSER;
}
