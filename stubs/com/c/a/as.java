// Stand-in for the OneDrive (Live) SDK's REST client (not available here): works on the local
// folder <cloud.root>/onedrive (system property cloud.root, default ${java.io.tmpdir}/cloud). The
// drive root has the id "me/skydrive"; every other entry has the id "folder.<path>" or
// "file.<path>" with its URL-encoded path below the root. "<id>/files" lists a folder and
// "<id>/content" is a file's body. Requests the service would refuse answer with
// {"error": {"code": ..., "message": ...}}; I/O failures raise bn. Listeners are called on the main
// thread. No network is used.
package com.c.a;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK sends requests to the service, the asynchronous ones in the background; here every
 * request, asynchronous ones included, runs at once on the caller's thread against the local
 * folder, and only the listener's call is posted, after the work is done.
 */
public class as {

    private static final String ROOT_ID = "me/skydrive";

    /**
     * The SDK signs each request with this session's access token; here the session is only
     * checked for null at construction and never read again, so no request depends on its token.
     */
    private final bg session;

    public as(bg session) {
        if (session == null) {
            throw new NullPointerException("session");
        }
        this.session = session;
    }

    // ---- synchronous requests

    /** Deletes the entry with the id. */
    public bl a(String path) throws bn {
        return new bl(run(Request.DELETE, path, null));
    }

    /** Reads the entry with the id, or lists a folder with "<id>/files". */
    public bl b(String path) throws bn {
        return new bl(run(Request.GET, path, null));
    }

    /** Changes the entry with the id; only a new "name" is applied. */
    public bl a(String path, JSONObject body) throws bn {
        return new bl(run(Request.PUT, path, body));
    }

    // ---- asynchronous requests

    /** Deletes the entry with the id. */
    public bl a(String path, bo listener) {
        return async(Request.DELETE, path, null, listener);
    }

    /** Reads the entry with the id, or lists a folder with "<id>/files". */
    public bl b(String path, bo listener) {
        return async(Request.GET, path, null, listener);
    }

    /** Creates a folder with the body's "name" in the folder with the id. */
    public bl a(String path, JSONObject body, bo listener) {
        return async(Request.POST, path, body, listener);
    }

    /** Changes the entry with the id; only a new "name" is applied. */
    public bl b(String path, JSONObject body, bo listener) {
        return async(Request.PUT, path, body, listener);
    }

    /** Stores the file under the file name in the folder with the id. */
    public bl a(String path, String filename, File file, cg overwrite, final bs listener) {
        JSONObject answer = null;
        bn failure = null;
        long size = file.length();
        try {
            answer = upload(path, filename, file, overwrite);
        } catch (IOException e) {
            failure = new bn(e.getMessage());
        } catch (JSONException e) {
            failure = new bn(e.getMessage());
        }
        final bl operation = new bl(answer);
        final bn error = failure;
        final int total = (int) Math.min(size, Integer.MAX_VALUE);
        post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.a(error, operation);
                } else {
                    listener.a(total, 0, operation);
                    listener.a(operation);
                }
            }
        });
        return operation;
    }

    /** Writes the body of the file "<id>/content" into the local file. */
    public bi a(String path, File file, final bk listener) {
        bn failure = null;
        Path source = toLocal(path);
        if (source == null || !Files.isRegularFile(source)) {
            failure = new bn("resource_not_found: " + path);
        } else {
            try {
                Files.copy(source, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } catch (IOException e) {
                failure = new bn(e.getMessage());
            }
        }
        final bi operation = new bi();
        final bn error = failure;
        post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.a(error, operation);
                } else {
                    listener.a(operation);
                }
            }
        });
        return operation;
    }

    // ---- local folder work

    private enum Request { GET, POST, PUT, DELETE }

    private bl async(Request request, String path, JSONObject body, final bo listener) {
        JSONObject answer = null;
        bn failure = null;
        try {
            answer = run(request, path, body);
        } catch (bn e) {
            failure = e;
        }
        final bl operation = new bl(answer);
        final bn error = failure;
        post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    listener.a(error, operation);
                } else {
                    listener.a(operation);
                }
            }
        });
        return operation;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private JSONObject run(Request request, String path, JSONObject body) throws bn {
        try {
            Path local = toLocal(path);
            if (local == null || !Files.exists(local)) {
                return error("resource_not_found", "No entry has the id " + path + ".");
            }
            switch (request) {
                case GET:
                    if (path.endsWith("/files")) {
                        return list(local);
                    }
                    return item(local);
                case POST:
                    return createFolder(local, body == null ? "" : body.optString("name"));
                case PUT:
                    return rename(local, body == null ? "" : body.optString("name"));
                default:
                    if (local.equals(root())) {
                        return error("request_invalid", "The drive root cannot be deleted.");
                    }
                    deleteTree(local);
                    return new JSONObject();
            }
        } catch (IOException e) {
            throw new bn(e.getMessage());
        } catch (JSONException e) {
            throw new bn(e.getMessage());
        }
    }

    private JSONObject list(Path folder) throws IOException, JSONException {
        if (!Files.isDirectory(folder)) {
            return error("request_url_invalid", "Only a folder has files.");
        }
        List<Path> children = new ArrayList<Path>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(folder)) {
            for (Path child : stream) {
                children.add(child);
            }
        }
        Collections.sort(children, new Comparator<Path>() {
            @Override
            public int compare(Path p1, Path p2) {
                return p1.getFileName().toString().compareToIgnoreCase(p2.getFileName().toString());
            }
        });
        JSONArray data = new JSONArray();
        for (Path child : children) {
            data.put(item(child));
        }
        JSONObject answer = new JSONObject();
        answer.put("data", data);
        return answer;
    }

    private JSONObject createFolder(Path parent, String name) throws IOException, JSONException {
        if (!Files.isDirectory(parent)) {
            return error("request_url_invalid", "A folder can only be created in a folder.");
        }
        if (!validName(name)) {
            return error("request_body_invalid", "The name is not valid.");
        }
        Path folder = parent.resolve(name);
        if (Files.exists(folder)) {
            return error("resource_already_exists", "An entry named " + name + " already exists.");
        }
        Files.createDirectory(folder);
        return item(folder);
    }

    private JSONObject rename(Path local, String name) throws IOException, JSONException {
        if (local.equals(root()) || !validName(name)) {
            return error("request_body_invalid", "The name is not valid.");
        }
        Path target = local.resolveSibling(name);
        if (!target.equals(local)) {
            if (Files.exists(target)) {
                return error("resource_already_exists", "An entry named " + name + " already exists.");
            }
            Files.move(local, target);
        }
        return item(target);
    }

    private JSONObject upload(String path, String filename, File file, cg overwrite) throws IOException, JSONException {
        Path folder = toLocal(path);
        if (folder == null || !Files.isDirectory(folder)) {
            return error("resource_not_found", "No folder has the id " + path + ".");
        }
        if (!validName(filename)) {
            return error("request_body_invalid", "The name is not valid.");
        }
        Path target = folder.resolve(filename);
        if (Files.exists(target)) {
            if (overwrite == cg.DoNotOverwrite || Files.isDirectory(target)) {
                return error("resource_already_exists", "An entry named " + filename + " already exists.");
            }
            if (overwrite == cg.Rename) {
                int dot = filename.lastIndexOf('.');
                String stem = dot > 0 ? filename.substring(0, dot) : filename;
                String ext = dot > 0 ? filename.substring(dot) : "";
                for (int n = 1; Files.exists(target); n++) {
                    target = folder.resolve(stem + " (" + n + ")" + ext);
                }
            }
        }
        Files.copy(file.toPath(), target, StandardCopyOption.REPLACE_EXISTING);
        JSONObject answer = new JSONObject();
        answer.put("id", toId(target));
        // The service answers with a download link here; this stub gives the local file's URI
        // instead.
        answer.put("source", target.toUri().toString());
        return answer;
    }

    private static void deleteTree(Path local) throws IOException {
        if (Files.isDirectory(local)) {
            try (DirectoryStream<Path> children = Files.newDirectoryStream(local)) {
                for (Path child : children) {
                    deleteTree(child);
                }
            }
        }
        Files.delete(local);
    }

    private static boolean validName(String name) {
        return name != null && name.length() > 0 && !name.equals(".") && !name.equals("..")
                && name.indexOf('/') < 0 && name.indexOf('\\') < 0;
    }

    private static JSONObject error(String code, String message) throws JSONException {
        JSONObject error = new JSONObject();
        error.put("code", code);
        error.put("message", message);
        JSONObject answer = new JSONObject();
        answer.put("error", error);
        return answer;
    }

    /**
     * The service's items carry more fields, such as the owner, a link and the creation time; this
     * stub fills only these six, with size 0 for any folder.
     */
    private static JSONObject item(Path local) throws IOException, JSONException {
        boolean folder = Files.isDirectory(local);
        Path root = root();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject item = new JSONObject();
        item.put("id", toId(local));
        item.put("name", local.equals(root) ? "OneDrive" : local.getFileName().toString());
        item.put("type", folder ? "folder" : "file");
        item.put("updated_time", format.format(new Date(Files.getLastModifiedTime(local).toMillis())));
        item.put("size", folder ? 0L : Files.size(local));
        item.put("parent_id", local.equals(root) ? JSONObject.NULL : toId(local.getParent()));
        return item;
    }

    // ---- ids

    private static Path root() {
        String base = System.getProperty("cloud.root", System.getProperty("java.io.tmpdir") + File.separator + "cloud");
        Path root = Paths.get(base, "onedrive").toAbsolutePath().normalize();
        try {
            Files.createDirectories(root);
        } catch (IOException e) {
            // A missing root then answers resource_not_found.
        }
        return root;
    }

    private static String toId(Path local) {
        Path root = root();
        if (local.equals(root)) {
            return ROOT_ID;
        }
        String relative = root.relativize(local).toString().replace(File.separatorChar, '/');
        try {
            return (Files.isDirectory(local) ? "folder." : "file.") + URLEncoder.encode(relative, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Maps an id, with or without "/files" or "/content", to its local entry; null if none. */
    private static Path toLocal(String path) {
        if (path == null) {
            return null;
        }
        String id = path;
        if (id.endsWith("/files")) {
            id = id.substring(0, id.length() - "/files".length());
        } else if (id.endsWith("/content")) {
            id = id.substring(0, id.length() - "/content".length());
        }
        Path root = root();
        if (id.equals(ROOT_ID)) {
            return root;
        }
        boolean folder = id.startsWith("folder.");
        if (!folder && !id.startsWith("file.")) {
            return null;
        }
        String relative;
        try {
            relative = URLDecoder.decode(id.substring(folder ? 7 : 5), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return null;
        } catch (IllegalArgumentException e) {
            return null;
        }
        Path local = root.resolve(relative).normalize();
        if (!local.startsWith(root) || local.equals(root) || Files.isDirectory(local) != folder) {
            return null;
        }
        return local;
    }
}
