/*
 * Layout choices an adapter can be built with: list, icon or big icon.
 */
package garlera.applications.filemanager;

public enum LayoutMode {
	LIST, ICON, BIGICON
}
