/*
 * Abstract base for per-app screen logic driven by the main class. Subclasses supply paging,
 * layout, selection, data and save or reload behaviour, and this base adds startup, view sizing
 * and a shared options-menu dispatcher. startMainGarleRa touches the file manager and download
 * request before showing the main fragment, and adds that fragment only once. setMainGarleRaClass
 * stores the main-class reference on the instance, while applyOrientation and handleOptionsItem
 * reach shared state through static accessors.
 */
package garlera.applications.allmakers;

import android.content.res.Configuration;
import android.graphics.Point;
import android.util.Log;
import android.view.ActionMode;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;

import garlera.applications.filemanager.ViewMode;

public abstract class AppSpecifics
{
    public int mode = 0;

    /**
     * Sized by applyOrientation; while it is null, that method only reports the orientation and
     * resizes nothing.
     */
    protected View view = null;

    /**
     * Compared with menu item ids in handleOptionsItem after every view-mode id; a match triggers
     * debug-build logging and counts as handled.
     */
    public static int requestCode = 8888;
    public static int debugLevel = 0;

    public MainGarleRaClass mainClass;
    public static boolean initialized = false;

    public static void startMainGarleRa()
    {
        Log.d("refa", "here1");
        // Both results are discarded; the calls only ensure the accessors have run before the
        // fragment is shown.
        AppUtils.getActivity().getFileManager();
        AppUtils.getActivity().getDownloadRequest();
        Log.d("AppSpecificsCall", "onSomething_GarleRaActivity num: 2");
        Log.d("refa", "here4");
        AppUtils.getActivity().showFragment("MainGarleRa");
        // The main fragment is fetched and shown only when it is not yet added, so calling this
        // again does not add it a second time.
        if (!AppUtils.getActivity().isMainFragmentAdded())
        {
            MainGarleRaClass mainFragment = AppUtils.getActivity().getMainFragment();
            AppUtils.getActivity().showMainFragment(mainFragment);
        }
    }

    public final void setMainGarleRaClass(final MainGarleRaClass mainGarleRaClass) 
    {
        Log.d("AppSpecificsClass", "setMainGarleRaClass");
        this.mainClass = mainGarleRaClass;
    }

    public abstract boolean handleMenuItem(final MenuItem item);
    public abstract int getItemState(final int num);
    public abstract int getItemCount(final int num);
    public abstract int getPageCount();
    public abstract int getColumnCount(int windowWidth);
    public abstract int getLayoutType();
    public abstract void selectItem(final int i);
    public abstract boolean isReady();
    public abstract boolean isActive();
    protected abstract void onSetup();
    public abstract boolean hasChanges();

    // Sizes the view relative to the screen and returns the current orientation.
    public final int applyOrientation()
    {
        // Read from the resource configuration and returned whether or not a view is attached.
        int orientation = MainGarleRaClass.thisClass.getResources().getConfiguration().orientation;
        if (this.view != null)
        {
            Display defaultDisplay = MainGarleRaClass.thisClass.getActivity().getWindowManager().getDefaultDisplay();
            new Point();
            int width = defaultDisplay.getWidth();
            int height = defaultDisplay.getHeight();
            // In landscape both minimums scale from the display height: on a 1920x1080 landscape
            // display the minimum width is 972 and the minimum height 1026.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            {
                this.view.setMinimumWidth((int) (height * 0.9F));
                this.view.setMinimumHeight((int) (height * 0.95F));
            }
            else
            {
                // In portrait the width uses the display width, so a 1080x1920 display gives a
                // minimum width of 972 and a minimum height of 1824.
                this.view.setMinimumWidth((int) (width * 0.9F));
                this.view.setMinimumHeight((int) (height * 0.95F));
            }
        }
        return orientation;
    }

    public abstract ActionMode.Callback getActionModeCallback();
    public abstract void prepareScreen();
    public abstract void refresh();
    public abstract boolean canGoBack();
    public abstract void closeView();
    public abstract void save();
    public abstract void showDialog();
    public abstract void setData(int num, byte[] data);

    /**
     * The default returns false, meaning the data was not consumed; subclasses override it to
     * claim data before or instead of setData.
     */
    public boolean handleData(int num, byte[] data)
    {
        return false;
    }
    public abstract void reload();

    /**
     * Returns true when the item id matched one of the known actions and false otherwise, so the
     * caller can fall back to its own handling.
     */
    public boolean handleOptionsItem(MenuItem item)
    {
        Log.d("AppSpecificsBase", "onOptionsItemSelected" + item);

        int itemId = item.getItemId();

        // The ids are tested in a fixed order and the first match wins, so a duplicate id would
        // only ever run the earlier branch.
        if (itemId == ViewIds.MENU_PRIMARY_ACTION)
        {
            AppUtils.getActivity().getFileManager().performPrimaryAction();
        }
        else
        {
            if (itemId == ViewIds.MENU_SECONDARY_ACTION)
            {
                AppUtils.getActivity().getFileManager().performSecondaryAction();
            }
            else
            {
                if (itemId == ViewIds.MENU_VIEW_LIST)
                {
                    // Each view-mode item passes true as the second argument, in the same way for
                    // all four modes.
                    AppUtils.getActivity().getFileManager().setViewMode(ViewMode.VIEW_MODE_LIST, true);
                }
                else
                {
                    if (itemId == ViewIds.MENU_VIEW_GRID_SMALL)
                    {
                        AppUtils.getActivity().getFileManager().setViewMode(ViewMode.VIEW_MODE_GRID_SMALL, true);
                    }
                    else
                    {
                        if (itemId == ViewIds.MENU_VIEW_GRID_MIDDLE)
                        {
                            AppUtils.getActivity().getFileManager().setViewMode(ViewMode.VIEW_MODE_GRID_MIDDLE, true);
                        }
                        else
                        {
                            if (itemId == ViewIds.MENU_VIEW_GRID_BIG)
                            {
                                AppUtils.getActivity().getFileManager().setViewMode(ViewMode.VIEW_MODE_GRID_BIG, true);
                            }
                            else
                            {
                                if (itemId == requestCode)
                                {
                                    AppUtils.logIfDebugBuild();
                                }
                                else
                                {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }

        return true;
    }
}
