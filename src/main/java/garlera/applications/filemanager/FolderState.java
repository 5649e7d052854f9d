/*
 * Expand state of a tree row, which FileItemView maps to an expand icon; UNKNOWN shows none.
 */
package garlera.applications.filemanager;

enum FolderState {
	OPENED, CLOSED, NO_CHILD, UNKNOWN
}
