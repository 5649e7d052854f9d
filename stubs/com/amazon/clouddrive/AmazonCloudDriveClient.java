// Stand-in for the Amazon Cloud Drive SDK's client (not available here). It works on a local
// folder instead of the service: ${cloud.root}/amazon (default ${java.io.tmpdir}/cloud/amazon).
// Node ids are paths relative to that folder, "root" for the folder itself; trashed nodes move to
// the hidden ".trash" subfolder, which listings skip. Every failure is a CloudDriveException.
package com.amazon.clouddrive;

import com.amazon.clouddrive.configuration.AccountConfiguration;
import com.amazon.clouddrive.configuration.ClientConfiguration;
import com.amazon.clouddrive.exceptions.CloudDriveException;
import com.amazon.clouddrive.handlers.AsyncHandler;
import com.amazon.clouddrive.handlers.ProgressListener;
import com.amazon.clouddrive.model.ContentProperties;
import com.amazon.clouddrive.model.CreateNodeRequest;
import com.amazon.clouddrive.model.CreateNodeResponse;
import com.amazon.clouddrive.model.DownloadFileRequest;
import com.amazon.clouddrive.model.ListChildrenRequest;
import com.amazon.clouddrive.model.ListChildrenResponse;
import com.amazon.clouddrive.model.ListNodesRequest;
import com.amazon.clouddrive.model.ListNodesResponse;
import com.amazon.clouddrive.model.MoveNodeToTrashRequest;
import com.amazon.clouddrive.model.MoveNodeToTrashResponse;
import com.amazon.clouddrive.model.Node;
import com.amazon.clouddrive.model.UpdateNodeRequest;
import com.amazon.clouddrive.model.UpdateNodeResponse;
import com.amazon.clouddrive.model.UploadFileRequest;
import com.amazon.clouddrive.model.UploadFileResponse;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class AmazonCloudDriveClient {
    private static final String ROOT_ID = "root";
    private static final String TRASH = ".trash";

    private final AccountConfiguration accountConfiguration;
    private final ClientConfiguration clientConfiguration;

    /**
     * The two configurations are only stored and no method reads them, so no account or sign-in is
     * needed; the real client uses the account configuration to authorize its calls to the
     * service.
     */
    public AmazonCloudDriveClient(AccountConfiguration accountConfiguration, ClientConfiguration clientConfiguration) {
        this.accountConfiguration = accountConfiguration;
        this.clientConfiguration = clientConfiguration;
    }

    private static File rootFolder() {
        String base = System.getProperty("cloud.root", System.getProperty("java.io.tmpdir") + File.separator + "cloud");
        File root = new File(base, "amazon");
        root.mkdirs();
        return root;
    }

    private static File fileFor(String id) throws CloudDriveException {
        if (id == null || id.length() == 0)
            throw new CloudDriveException("Missing node id");
        File root = rootFolder();
        if (ROOT_ID.equals(id))
            return root;
        if (id.equals(TRASH) || id.startsWith(TRASH + "/") || Arrays.asList(id.split("/")).contains(".."))
            throw new CloudDriveException("Node not found: " + id);
        File file = new File(root, id);
        if (!file.exists())
            throw new CloudDriveException("Node not found: " + id);
        return file;
    }

    private static String idOf(File file) {
        String root = rootFolder().getAbsolutePath();
        String path = file.getAbsolutePath();
        if (path.equals(root))
            return ROOT_ID;
        return path.substring(root.length() + 1).replace(File.separatorChar, '/');
    }

    private static <T extends Node> T fill(T node, File file) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        String id = idOf(file);
        node.setId(id);
        node.setName(ROOT_ID.equals(id) ? null : file.getName());
        node.setKind(file.isDirectory() ? "FOLDER" : "FILE");
        node.setStatus("AVAILABLE");
        String date = iso.format(new Date(file.lastModified()));
        node.setModifiedDate(date);
        // Both the created and the modified date are the file's last-modified time, while the
        // service reports each date separately.
        node.setCreatedDate(date);
        node.setIsRoot(ROOT_ID.equals(id));
        if (!ROOT_ID.equals(id))
            node.setParents(Collections.singletonList(idOf(file.getParentFile())));
        if (file.isFile()) {
            ContentProperties properties = new ContentProperties();
            properties.setSize(file.length());
            node.setContentProperties(properties);
        }
        return node;
    }

    /** Only the root filter "isRoot:true" is known here. */
    public ListNodesResponse listNodes(ListNodesRequest request) throws CloudDriveException, InterruptedException {
        if (!"isRoot:true".equals(request.getFilters()))
            throw new CloudDriveException("Unsupported filter: " + request.getFilters());
        ListNodesResponse response = new ListNodesResponse();
        List<Node> data = new ArrayList<Node>();
        data.add(fill(new Node(), rootFolder()));
        response.setData(data);
        response.setCount(data.size());
        return response;
    }

    /** All children in one page, so the next token is always null. */
    public ListChildrenResponse listChildren(ListChildrenRequest request) throws CloudDriveException, InterruptedException {
        File folder = fileFor(request.getId());
        if (!folder.isDirectory())
            throw new CloudDriveException("Not a folder: " + request.getId());
        String[] names = folder.list();
        if (names == null)
            throw new CloudDriveException("Cannot read folder: " + request.getId());
        Arrays.sort(names);
        List<Node> data = new ArrayList<Node>();
        boolean atRoot = ROOT_ID.equals(idOf(folder));
        for (String name : names) {
            if (atRoot && TRASH.equals(name))
                continue;
            data.add(fill(new Node(), new File(folder, name)));
        }
        ListChildrenResponse response = new ListChildrenResponse();
        response.setData(data);
        response.setCount(data.size());
        response.setNextToken(null);
        return response;
    }

    public MoveNodeToTrashResponse moveNodeToTrash(MoveNodeToTrashRequest request) throws CloudDriveException, InterruptedException {
        File file = fileFor(request.getId());
        if (ROOT_ID.equals(idOf(file)))
            throw new CloudDriveException("The root cannot be trashed");
        File trash = new File(rootFolder(), TRASH);
        trash.mkdirs();
        // Trashing moves the file to a new path under .trash, so its old id no longer resolves; on
        // the service, a trashed node keeps its id and can be restored.
        File target = new File(trash, System.currentTimeMillis() + "_" + file.getName());
        MoveNodeToTrashResponse response = fill(new MoveNodeToTrashResponse(), file);
        if (!file.renameTo(target))
            throw new CloudDriveException("Cannot trash " + request.getId());
        response.setStatus("TRASH");
        return response;
    }

    /** Only the name can be changed here. */
    public UpdateNodeResponse updateNode(UpdateNodeRequest request) throws CloudDriveException, InterruptedException {
        File file = fileFor(request.getId());
        String name = request.getName();
        if (name != null && !name.equals(file.getName())) {
            if (ROOT_ID.equals(idOf(file)) || name.length() == 0 || name.contains("/") || name.equals(TRASH))
                throw new CloudDriveException("Invalid name: " + name);
            File target = new File(file.getParentFile(), name);
            if (target.exists())
                throw new CloudDriveException("Name already exists: " + name);
            if (!file.renameTo(target))
                throw new CloudDriveException("Cannot rename " + request.getId());
            file = target;
        }
        return fill(new UpdateNodeResponse(), file);
    }

    /** Copies the file into the request's stream and flushes it; the stream stays open. */
    public void downloadFile(DownloadFileRequest request, ProgressListener listener) throws CloudDriveException, InterruptedException {
        File file = fileFor(request.getId());
        if (!file.isFile())
            throw new CloudDriveException("Not a file: " + request.getId());
        OutputStream out = request.getOutputStream();
        long total = file.length();
        try (InputStream in = new FileInputStream(file)) {
            copy(in, out, total, listener);
            out.flush();
        } catch (IOException e) {
            throw new CloudDriveException("Download failed", e);
        }
    }

    /** Writes a new file into the first parent; an existing name is refused, as by the service. */
    public UploadFileResponse uploadFile(UploadFileRequest request, ProgressListener listener) throws CloudDriveException, InterruptedException {
        List<String> parents = request.getParents();
        if (parents == null || parents.isEmpty())
            throw new CloudDriveException("Missing parent");
        File folder = fileFor(parents.get(0));
        if (!folder.isDirectory())
            throw new CloudDriveException("Not a folder: " + parents.get(0));
        String name = request.getName();
        if (name == null || name.length() == 0 || name.contains("/") || name.equals(TRASH))
            throw new CloudDriveException("Invalid name: " + name);
        File target = new File(folder, name);
        if (target.exists())
            throw new CloudDriveException("Name already exists: " + name);
        long total = request.getContentLength();
        try (InputStream in = request.getInputStream(); OutputStream out = new FileOutputStream(target)) {
            copy(in, out, total, listener);
        } catch (IOException e) {
            target.delete();
            throw new CloudDriveException("Upload failed", e);
        }
        return fill(new UploadFileResponse(), target);
    }

    private static void copy(InputStream in, OutputStream out, long total, ProgressListener listener) throws IOException {
        byte[] buffer = new byte[8192];
        long done = 0;
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
            done += n;
            if (listener != null)
                listener.onProgress(done, total);
        }
    }

    /**
     * Creates the node at once (no parents = the root), tells the handler and returns a completed
     * future.
     */
    public Future<CreateNodeResponse> createNodeAsync(CreateNodeRequest request, AsyncHandler<CreateNodeRequest, CreateNodeResponse> handler) {
        CompletableFuture<CreateNodeResponse> future = new CompletableFuture<CreateNodeResponse>();
        try {
            List<String> parents = request.getParents();
            File folder = fileFor(parents == null || parents.isEmpty() ? ROOT_ID : parents.get(0));
            String name = request.getName();
            if (!folder.isDirectory() || name == null || name.length() == 0 || name.contains("/") || name.equals(TRASH))
                throw new CloudDriveException("Invalid folder: " + name);
            File target = new File(folder, name);
            if (target.exists())
                throw new CloudDriveException("Name already exists: " + name);
            boolean created;
            if ("FOLDER".equals(request.getKind())) {
                created = target.mkdir();
            } else {
                try {
                    created = target.createNewFile();
                } catch (IOException e) {
                    throw new CloudDriveException("Cannot create " + name, e);
                }
            }
            if (!created)
                throw new CloudDriveException("Cannot create " + name);
            CreateNodeResponse response = fill(new CreateNodeResponse(), target);
            if (handler != null)
                handler.onSuccess(request, response);
            future.complete(response);
        } catch (CloudDriveException e) {
            if (handler != null)
                handler.onError(request, e);
            future.completeExceptionally(e);
        }
        return future;
    }
}
