/*
 * Holds one row's data for the file list: name, info text, icon, an opaque data object, tree
 * depth, folder state and display mode. The adapter and history code read the data object as a
 * path string. Items sort by name through compareTo.
 */
package garlera.applications.filemanager;

import android.graphics.drawable.Drawable;

public final class FileItem implements Comparable {
	/**
	 * An info string starting with this prefix makes FileItemView show the unknown-type icon and
	 * the rest of the string as info text. The field is public static and not final, so any code
	 * can change it.
	 */
	static  public String UNKNOWN_TYPE_TAG = "unknowntype"; 
	private String name = "";
	private String info = "";
	/**
	 * -1 marks a row outside the tree; FileItemView then clears its indent and expand toggle.
	 */
	private int level = -1;
	private Drawable icon;
	private DirectoryTreeNode node = null;
	private FolderState state = FolderState.UNKNOWN;
	private Object data = null;
	public Object guid = null;
	private boolean mEnabled = true;
	/**
	 * This class has no setter for the mark or header flag, so both keep their false defaults
	 * here.
	 */
	private boolean mIsMarked = false;
	private boolean mIsHeader = false;
	public ViewMode viewMode = ViewMode.VIEW_MODE_LIST;

	public FileItem(String name, Drawable icon, String info, Object data,
			ViewMode viewMode) {
		this.icon = icon;
		this.name = name;
		this.info = info;
		this.data = data;
		this.viewMode = viewMode;
	}

	public DirectoryTreeNode getNode() {
		return node;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public void setNode(DirectoryTreeNode node) {
		this.node = node;
	}

	public void setState(FolderState state) {
		this.state = state;
	}

	public boolean isHeader() {
		return mIsHeader;
	}

	public boolean isMarked() {
		return mIsMarked;
	}

	@Override
	public int compareTo(Object other) {
		FileItem fileItem = (FileItem) other;
		if (name == null) {
			throw new IllegalArgumentException();
		}
		return this.name.compareTo(fileItem.name);
	}

	public String getName() {
		return name;
	}

	public String getInfo() {
		return info;
	}

	public int getLevel() {
		return level;
	}

	public FolderState getState() {
		return state;
	}

	public Drawable getIcon() {
		return icon;
	}

	public Object getData() {
		return data;
	}

}
