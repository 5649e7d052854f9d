package garlera.applications.filemanager.cloud;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.clouddrive.exceptions.CloudDriveException;
import com.amazon.clouddrive.model.ListChildrenRequest;
import com.amazon.clouddrive.model.ListChildrenResponse;
import com.amazon.clouddrive.model.ListNodesRequest;
import com.amazon.clouddrive.model.MoveNodeToTrashRequest;
import com.amazon.clouddrive.model.Node;
import com.amazon.clouddrive.model.UpdateNodeRequest;

import java.io.File;
import java.util.List;

import garlera.applications.allmakers.AppUtils;
import garlera.applications.allmakers.MainGarleRaClass;
import garlera.applications.allmakers.StringIds;
import garlera.applications.filemanager.FileBrowserFragment;

/**
 * Replaces a remote file on the cloud drive: resolves the parent folder by walking the path from
 * the root, trashes or renames the existing file and its backup copy, then uploads the local file
 * into that folder.
 */
public final class CloudUploadTask extends AsyncTask
{
    /** File system w.r.t. which the upload is performed */
    final AmazonFileManager owner;
    /**
     * local file for upload
     */
    private File localFile;
    /**
     * remote path of the file to be created, including the file name
     */
    private String remotePath;
    /**
     * whether the renaming logic to generate backup copies (*.bak) should be applied.
     */
    private boolean backup;
    /**
     * Trace of the steps taken, written to the debug log in onPostExecute.
     */
    private String log = "";
    /**
     * Set to false only by a failed root or child lookup or a folder of the path that is not
     * found; a failed trash, rename or upload leaves it unchanged.
     */
    private boolean success = true;
    /**
     * id of the folder the file is uploaded into, found in the background
     */
    private String parentId;

    public CloudUploadTask(AmazonFileManager owner, String remotePath, File localFile, boolean backup)
    {
        this.owner = owner;
        this.localFile = localFile;
        this.remotePath = remotePath;
        this.backup = backup;
    }

    /**
     * Returns the id of the first node marked as root, or null when none is found or the request
     * fails; both null cases clear success.
     */
    private String findRootId()
    {
        String rootId = null;

        try
        {
            ListNodesRequest listNodesRequest = new ListNodesRequest();
            listNodesRequest.setFilters("isRoot:true");
            final List<Node> data = AmazonFileManager.cloudDriveClient.listNodes(listNodesRequest).getData();

            if (data.isEmpty() == false)
            {
                rootId = data.get(0).getId();
            }
            else
            {
                success = false;
            }
        }
        catch (CloudDriveException | InterruptedException e)
        {
            success  = false;
        }

        return rootId;
    }

    private void appendLog(String s)
    {
        if (s != null)
        {
            log = log + "\n" + s;
        }
    }

    /**
     * Pages through the children of parentId. Slot 0 gets the id of the child named nodeName; slot
     * 1 gets the id of its backup-named sibling, which is looked for only when isLastInpath is
     * true. Returns early once every slot it needs is filled. Null inputs or a failed request
     * leave null slots.
     */
    private String[] findChildIds(String parentId, String nodeName, boolean isLastInpath)
    {
        String [] result = new String[2];

        if ((parentId != null) && (nodeName != null))
        {
            String nextToken = null;
            try
            {
                do
                {
                    ListChildrenRequest listChildrenRequest = new ListChildrenRequest(parentId);
                    listChildrenRequest.setStartToken(nextToken);
                    ListChildrenResponse listChildrenResponse = AmazonFileManager.cloudDriveClient.listChildren(listChildrenRequest);
                    nextToken = listChildrenResponse.getNextToken();

                    for (Node node : listChildrenResponse.getData())
                    {
                        if (nodeName.equals(node.getName()))
                        {
                            result[0] = node.getId();
                        }
                        else if (isLastInpath && AppUtils.toBackupName(nodeName).equals(node.getName()))
                        {
                            result[1] = node.getId();
                        }

                        // For the last path element both the file and its backup must be found
                        // before stopping early; for a folder the first match is enough.
                        if (isLastInpath)
                        {
                            if ((result[0] != null) && (result[1] != null))
                            {
                                return result;
                            }
                        }
                        else
                        {
                            if (result[0] != null)
                            {
                                return result;
                            }
                        }
                    }
                } while ((nextToken != null));
            } catch (CloudDriveException | InterruptedException e)
            {
                success  = false;
            }
        }
        return result;
    }


    /**
     * The path is split on "/" and index 0 is skipped, so a leading slash is expected:
     * "/Docs/a.txt" gives "", "Docs", "a.txt". Docs is looked up under the root and a.txt under
     * Docs. Always returns true; errors are reported through success.
     */
    private Boolean replaceRemoteFile()
    {
        // phase1 searach paths
        appendLog(remotePath);
        String remoteFilePath = remotePath;
        // [0] id of the parent folder, [1] id of the file, [2] id of its backup copy
        String [] rootId = new String[3];
        String [] nodeNames = remoteFilePath.split("/");

        String fileId = findRootId();

        // If a folder along the way is not found, fileId becomes null, so the later lookups return
        // null ids, no trash or rename happens and the upload is reported as failed.
        if(fileId != null)
        {
            // The last element is the file name, so its parent is the folder id reached so far.
            for (int loop = 1; loop < nodeNames.length; loop += 1)
            {
                if (loop == (nodeNames.length - 1))
                {
                    rootId[0] = fileId;

                    String [] ids = findChildIds(rootId[0], nodeNames[loop], true);

                    rootId[1] = ids[0];
                    rootId[2] = ids[1];
                }
                else
                {
                    fileId = findChildIds(fileId, nodeNames[loop], false)[0];
                }
            }
        }

        if (rootId[0] == null)
        {
            success = false;
        }

        appendLog(rootId[0]);
        appendLog(rootId[1]);
        appendLog(rootId[2]);

        // With backup, the old backup is trashed first so that the current file can then take its
        // backup name without a clash.
        if (backup)
        {
            appendLog("mBackup");
            appendLog("delete bak file");

            if (rootId[2] != null)
            {
                try
                {
                    String nodeId = rootId[2];
                    final MoveNodeToTrashRequest request = new MoveNodeToTrashRequest(nodeId);
                    AmazonFileManager.cloudDriveClient.moveNodeToTrash(request);
                } catch (CloudDriveException | InterruptedException e)
                {
                    // ignored
                }
            }

            appendLog("rename file to .bak");

            if (rootId[1] != null)
            {
                try
                {
                    String nodeId = rootId[1];
                    final UpdateNodeRequest request = new UpdateNodeRequest(nodeId);
                    // The backup name is built from the local file name, not from the last element
                    // of the remote path.
                    request.setName(AppUtils.toBackupName(localFile.getName()));
                    AmazonFileManager.cloudDriveClient.updateNode(request);
                } catch (CloudDriveException | InterruptedException e)
                {
                    // ignored
                }
            }
        }
        else
        {
            appendLog("mBackup=false");
            appendLog("delete file");

            if (rootId[1] != null)
            {
                try
                {
                    String nodeId = rootId[1];
                    final MoveNodeToTrashRequest request = new MoveNodeToTrashRequest(nodeId);
                    AmazonFileManager.cloudDriveClient.moveNodeToTrash(request);
                } catch (CloudDriveException | InterruptedException e)
                {
                    // ignored
                }
            }
        }

        appendLog("upload file");
        // The upload starts in onPostExecute, only when the parent folder was found.
        parentId = rootId[0];

        return true;
    }


    @Override
    protected final Object doInBackground(Object[] params)
    {
        return replaceRemoteFile();
    }

    @Override
    protected final void onPostExecute(Object out)
    {
        FileBrowserFragment.hideProgress();
        Log.d("onPostExecute", log);

        if (success)
        {
            // The upload task closes the file dialog with result 1 on success and 0 on failure.
            owner.uploadFile(parentId, localFile);
        }
        else
        {
            AppUtils.showResourceMessage(StringIds.uploadFailed);
            MainGarleRaClass.thisClass.cancelFileDialog(0);
        }
    }

    @Override
    protected final void onPreExecute() {
        appendLog("onPreExecute()");
        FileBrowserFragment.showProgress(StringIds.progressText);
    }
}
