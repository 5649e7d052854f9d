/*
 * Lists the browser's view modes; toIndex and fromIndex use ordinal, so the order of the constants
 * is the stored index.
 */
package garlera.applications.filemanager;

public enum ViewMode {
    VIEW_MODE_LIST, VIEW_MODE_GRID_SMALL, VIEW_MODE_GRID_MIDDLE, VIEW_MODE_GRID_BIG;

    public static int toIndex(ViewMode mode){
        return mode.ordinal();
    }
    /**
     * An index outside 0 to 3 throws ArrayIndexOutOfBoundsException.
     */
    public static ViewMode fromIndex(int index){
        return values()[index];
    }
}
