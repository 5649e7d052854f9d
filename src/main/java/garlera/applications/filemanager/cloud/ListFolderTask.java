/*
 * Lists the children of one cloud folder in the background and turns them into the owner's
 * folderEntries and fileEntries. If the placeholder root id was requested, the real root id is
 * fetched first with an isRoot:true node filter. The children are read page by page until no next
 * token remains. On the UI thread, each named FOLDER or FILE node becomes a row of name, formatted
 * date or size text, and node id, and the result goes to owner.onFolderListed.
 */
package garlera.applications.filemanager.cloud;

import android.os.AsyncTask;
import android.util.Log;

import com.amazon.clouddrive.exceptions.CloudDriveException;
import com.amazon.clouddrive.model.ListChildrenRequest;
import com.amazon.clouddrive.model.ListChildrenResponse;
import com.amazon.clouddrive.model.ListNodesRequest;
import com.amazon.clouddrive.model.Node;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import garlera.applications.allmakers.StringIds;
import garlera.applications.allmakers.AppUtils;
import garlera.applications.filemanager.FileBrowserFragment;
import garlera.applications.filemanager.KeyValueTable;

public final class ListFolderTask extends AsyncTask
{
	private String logTag = "";
	private String folderId;
	/**
	 * Cleared by any failed service call in the background; onPostExecute reads it to decide
	 * whether the listing counts.
	 */
	boolean ok = true;
	/**
	 * Collects the nodes of all pages of the listing.
	 */
	List<Node> nodes = new Vector<Node>();
	final AmazonFileManager owner;

	public ListFolderTask(AmazonFileManager owner, String folderId)
	{
		this.owner = owner;
		this.folderId = folderId;
	}

	private String getRootId()
	{
		String rootId = null;
		ListNodesRequest request;
		try
		{
			request = new ListNodesRequest();
			request.setFilters("isRoot:true");
			List<Node> rootNodeList = AmazonFileManager.cloudDriveClient.listNodes(request).getData();
			// No node matching the root filter leaves rootId null and marks the listing failed.
			if (rootNodeList.isEmpty())
			{				
				ok = false;				
			}
			else
			{
				// The first match is taken as the root.
				Node rootNode = rootNodeList.get(0);
				rootId = rootNode.getId();
			}
		}
		catch (CloudDriveException | InterruptedException ex)
		{			
			ok = false;
		}
		return rootId;
	}
	
	private String collectChildren()
	{
		String nextToken = null;
		
		// The placeholder root id is replaced by the id fetched from the service before any
		// children are listed.
		if (folderId == "AMAZON_CLOUD_DRIVE_ROOT_ID")
		{
			folderId = this.getRootId();
			if (folderId == null)
			{
				ok = false;
				return null;
			}
		}
		try
		{
			do
			{
				// The first request has a null start token and begins at the first page; each
				// later one continues from the token of the previous response.
				ListChildrenRequest request = new ListChildrenRequest(folderId);
				request.setStartToken(nextToken);
				ListChildrenResponse result = AmazonFileManager.cloudDriveClient.listChildren(request);
				nextToken = result.getNextToken();

				List<Node> items = result.getData();
				nodes.addAll(items);
			} while ((nextToken != null));
		}
		catch (CloudDriveException | InterruptedException ex)
		{
		    ok = false;
		}
		// The outcome is carried in nodes and ok, not in the return value.
		return null;
	}
	
	private Boolean runInBackground()
	{
		collectChildren();
		return true;
	}

	@Override
	protected Object doInBackground(Object[] params)
	{
		return runInBackground();
	}

	@Override
	protected void onPostExecute(Object result)
	{
		Log.d("onPostExecute", logTag);
		FileBrowserFragment.hideProgress();
		Log.d("onPostExecute", "allNodes Size= " + nodes.size());
		// A failed listing is no folder: a plain listing shows the failure, a path walk finds
		// nothing in it and reports that.
		if (!ok)
		{
			nodes.clear();
			if (owner.mode == FileBrowserFragment.noIndex)
			{
				AppUtils.showResourceMessage(StringIds.loadFailed);
				return;
			}
		}
		// New tables on every listing, so onFolderListed's lookups see only this folder's
		// contents.
		owner.folderEntries = new KeyValueTable();
		owner.fileEntries = new KeyValueTable();
		if (nodes != null)
		{
			for (Node node : nodes)
			{
				String name = node.getName();
				// Nodes without a name are skipped because rows are looked up by name.
				if (name == null || name.length() == 0)
				    continue;
				// Columns are name, info text and node id; all start as the name and are
				// overwritten for folders and files, while nodes of other kinds are not added.
				String values[] = new String[3];
				values[0] = name;
				values[1] = name;
				values[2] = name;
				Log.d(AmazonFileManager.TAG, values[0]);
				if ("FOLDER".equalsIgnoreCase(node.getKind()))
				{
					String isodate = node.getModifiedDate();
					// Cuts the last five characters, for example ".000Z", so the fixed pattern
					// "yyyy-MM-dd'T'HH:mm:ss" can parse the date, in UTC as the service gives it. If
					// parsing fails, the trimmed raw string is shown instead.
					isodate = isodate.substring(0, isodate.length() - 5);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
					try
					{
						Date date = sdf.parse(isodate);
						isodate = AppUtils.formatDateTime(date);
					}
					catch (ParseException e)
					{
						e.printStackTrace();
					}
					values[1] = isodate;
					values[2] = node.getId();
					owner.folderEntries.add(values);
					continue;
				}
				else if ("FILE".equalsIgnoreCase(node.getKind()))
				{
					long filesize = node.getContentProperties().getSize();
					String isodate = node.getModifiedDate();
					// Same five-character trim as for folders, so 2015-03-01T10:20:30.000Z parses
					// as 2015-03-01T10:20:30 UTC before size and time are combined.
					isodate = isodate.substring(0, isodate.length() - 5);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
					try
					{
						Date date = sdf.parse(isodate);
						isodate = FileBrowserFragment.formatSizeInfo(filesize, date.getTime());
					}
					catch (ParseException e)
					{
						e.printStackTrace();
					}
					values[1] = isodate;
					values[2] = node.getId();
					owner.fileEntries.add(values);
				}
			}
		}
		this.owner.onFolderListed(owner.folderEntries, owner.fileEntries);
	}

	@Override
	protected void onPreExecute()
	{
		FileBrowserFragment.showProgress(StringIds.pleaseWait);
	}
}
