/*
 * The commands EvernoteStorage builds its NoteSyncTask requests with, from listing notebooks to
 * creating, renaming and deleting.
 */
package garlera.applications.filemanager.connection;

public enum NoteCommand
{
  NOTYPE, GETNOTEBOOKS, GETNOTES, GETRESOURCESNOTE, DOWNLOAD, UPLOAD, CREATENOTEBOOK, CREATENOTE, ADDRESOURCETONOTE, REOPEN, DELETE, GOINTONOTE, RENAME;
}
