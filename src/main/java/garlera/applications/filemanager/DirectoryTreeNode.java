/*
 * Keeps the folder tree shown by the file browser: each node holds one FileItem and its children,
 * keyed by item name in insertion order. openRoots fills the first level from the manager's
 * providers. findByPath and findNodeFor walk "/"-separated paths from the node they are called on.
 * toggle opens or closes a node, asks the manager for that folder's content and refreshes the
 * list. visit then flattens the tree into the list adapter, descending only into opened nodes and
 * giving each item its depth; every node shares the FileBrowserFragment passed to its constructor.
 */
package garlera.applications.filemanager;

import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public final class DirectoryTreeNode {
    private final FileBrowserFragment manager;

    /**
     * True when assertions are disabled for FileBrowserFragment, so the checks in visit and
     * addChild only run when assertions are enabled for that class.
     */
    private static final boolean assertionsOff = !FileBrowserFragment.class
            .desiredAssertionStatus();
    private DirectoryTreeNode parent;
    /**
     * Keyed by each child item's name; LinkedHashMap keeps insertion order, which is the order
     * visit lists the children in.
     */
    LinkedHashMap<String, DirectoryTreeNode> children;
    private FileItem item;
    /**
     * A restricted node is hidden by visit, together with its whole subtree, while the manager's
     * cloudEnabled flag is off; openRoots sets it for providers that are still loading.
     */
    boolean restricted;
    /**
     * A leaf node is hidden by visit unless the picker mode is FILE_OPEN; openRoots sets it for
     * remote providers.
     */
    boolean leaf;
    FolderState state;

    public DirectoryTreeNode(FileBrowserFragment manager, FileItem item) {
        restricted = false;
        leaf = false;
        state = FolderState.CLOSED;
        this.item = null;
        children = new LinkedHashMap<String, DirectoryTreeNode>();
        parent = null;
        this.manager = manager;
        setItem(item);
        // The item keeps a back link to the node that holds it.
        if (item != null)
            item.setNode(this);
    }

    // Opens the node and adds one child per usable storage provider.
    static void openRoots(DirectoryTreeNode node) {
        node.state = FolderState.OPENED;
        for (FileProvider provider : node.manager.fileSystems) {
            // A provider whose canGoUp is false is skipped, unless its path equals the manager's
            // rootName.
            if (!provider.canGoUp() && !provider.getPath().equals(node.manager.rootName)) {
                continue;
            }
            String path = provider.getPath();
            String subtitle = provider.getSubtitle();
            Drawable icon = FileBrowserFragment.getIconFor(path);
            ViewMode viewMode = ViewMode.VIEW_MODE_LIST;
            FileItem rootItem = new FileItem(path, icon, subtitle, path, viewMode);
            rootItem.setState(FolderState.CLOSED);
            DirectoryTreeNode child = node.addChild(rootItem);
            // A loading provider is only marked restricted; the continue keeps it from also being
            // marked as a remote leaf.
            if (provider.isLoading()) {
                child.restricted = true;
                continue;
            }
            if (provider.isRemote()) {
                child.leaf = true;
                rootItem.setState(FolderState.NO_CHILD);
            }
        }
    }

    /**
     * Looks up each "/" segment among the current node's children, starting at this node, and
     * returns null at the first missing one. Example: "SD/docs" returns
     * children["SD"].children["docs"]; a leading slash makes the first segment empty.
     */
    public final DirectoryTreeNode findByPath(String path) {
        DirectoryTreeNode node = this;
        String pathNames[];
        for (int i = 0;; i++) {
            pathNames = path.split("/");
            node = node.children.get(pathNames[i]);
            if (node == null) {
                Log.d("DirectoryTreeNode", "node == null");
                return null;
            }
            if (i == pathNames.length - 1)
                return node;
        }
    }

    /**
     * Walks listing.request.path like findByPath, and if every segment exists it returns the last
     * node untouched. At the first missing segment i it toggles the deepest node found, then looks
     * up segment i in it and keeps toggling and descending while lookups succeed. It returns the
     * node reached, which is null if a segment is still missing.
     */
    public final DirectoryTreeNode findNodeFor(ListingResult listing) {
        String paths[] = null;
        DirectoryTreeNode node = this;
        DirectoryTreeNode childNode = null;
        String path = listing.request.path;
        int i = 0;
        do {
            paths = path.split("/");
            childNode = node.children.get(paths[i]);
            if (childNode == null) {
                childNode = node;
                for (int j = i; j < paths.length && childNode != null; j++) {
                    childNode.toggle();
                    childNode = childNode.children.get(paths[j]);
                }

                break;
            }
            if (i == paths.length - 1) {
                break;
            }
            i++;
            node = childNode;
        } while (true);
        return childNode;
    }

    public final void clear() {
        children.clear();
    }

    public final void setItem(FileItem item) {
        this.item = item;
    }

    public final void setState(FolderState state) {
        this.state = state;
    }

    public final void visit(FileListAdapter adapter, int level,
            boolean currentPathImportant, boolean selectedOnly) {
        if (!assertionsOff && (adapter == null || level < 0))
            throw new AssertionError();
        // A node skipped here hides its whole subtree, because its children are never reached.
        if (!manager.cloudEnabled && restricted)
            return;
        if (manager.getPickerType() != PickerMode.FILE_OPEN && leaf)
            return;
        // A node without an item adds nothing itself but still visits its children at level + 1.
        if (item != null) {
            item.setState(state);
            item.setLevel(level);
            adapter.add(item);
        }
        if (state == FolderState.OPENED) {
            Map.Entry<String, DirectoryTreeNode> entry;
            // The recursive visit sits in the loop's update clause, so it runs for each entry
            // right after iterator.next() has fetched it.
            for (Iterator<Map.Entry<String, DirectoryTreeNode>> iterator = children
                    .entrySet().iterator(); iterator.hasNext(); entry
                    .getValue().visit(adapter, level + 1,
                        currentPathImportant, selectedOnly)) {
                entry = iterator.next();
            }

        }
    }

    public final DirectoryTreeNode addChild(FileItem item) {
        if (!assertionsOff && item == null)
            throw new AssertionError();

        DirectoryTreeNode node = new DirectoryTreeNode(manager, item);
        node.parent = this;

        // put replaces a child of the same name, dropping the old node and its subtree; the
        // replacement is only logged.
        DirectoryTreeNode oldNode = children.put(item.getName(), node);
        if( oldNode != null){
            Log.d("tree","update "+item.getName());
        }
        
        return node;
    }

    public final FileItem getItem() {
        return item;
    }

    public final void markNoChild() {
        state = FolderState.NO_CHILD;
    }

    /**
     * OPENED becomes CLOSED, and CLOSED becomes OPENED with a content request for the item's data
     * and guid; NO_CHILD keeps its state. In every case the item's data becomes the manager's
     * requested path and the list is refreshed.
     */
    public final void toggle() {
        if (state == FolderState.OPENED) {
            state = FolderState.CLOSED;
        } else if (state == FolderState.CLOSED) {
            state = FolderState.OPENED;
            manager.requestCloudFile(item.getData(), (String) item.guid);
        }
        manager.requestedPath = (String) item.getData();
        manager.refreshEntries();
    }
}
