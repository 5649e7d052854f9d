/*
 * Names Evernote operation kinds: notebook, note and resource fetches, upload, reopen, entering a
 * note, rename, delete.
 */
package garlera.applications.filemanager.connection;

enum NoteAction
{
  GETNOTEBOOK, GETNOTE, GETRESOURCE, UPLOAD, REOPEN, GOINTONOTE, RENAME, DELETE;
}
