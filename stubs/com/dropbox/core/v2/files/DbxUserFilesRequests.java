// Stand-in for the Dropbox SDK's file requests (not available here): works on the local folder
// <cloud.root>/dropbox (system property cloud.root, default ${java.io.tmpdir}/cloud), where the
// Dropbox path "/a/b" is the file a/b and "" or "/" is the folder itself. No network is used.
package com.dropbox.core.v2.files;

import com.dropbox.core.DbxException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class DbxUserFilesRequests {

    /** The local folder that stands for the Dropbox account. */
    static Path root() {
        String base = System.getProperty("cloud.root", System.getProperty("java.io.tmpdir") + File.separator + "cloud");
        Path root = Paths.get(base, "dropbox").toAbsolutePath().normalize();
        try {
            Files.createDirectories(root);
        } catch (IOException e) {
            // A missing root then fails the listing as path/not_found.
        }
        return root;
    }

    /** Maps a Dropbox path into the local folder; paths that leave it are refused. */
    static Path resolve(String path) throws DbxException {
        Path root = root();
        String relative = path == null ? "" : path;
        while (relative.startsWith("/")) {
            relative = relative.substring(1);
        }
        // Dropbox matches paths ignoring case; here case follows the local file system.
        Path local = root.resolve(relative).normalize();
        if (!local.startsWith(root)) {
            throw new DbxException("path/malformed_path: " + path);
        }
        return local;
    }

    static Metadata metadata(Path local) throws IOException {
        String name = local.getFileName() == null ? "" : local.getFileName().toString();
        if (Files.isDirectory(local)) {
            return new FolderMetadata(name);
        }
        // The server time here is the file's local modification time.
        return new FileMetadata(name, new Date(Files.getLastModifiedTime(local).toMillis()), Files.size(local));
    }

    static void deleteTree(Path local) throws IOException {
        if (Files.isDirectory(local)) {
            try (DirectoryStream<Path> children = Files.newDirectoryStream(local)) {
                for (Path child : children) {
                    deleteTree(child);
                }
            }
        }
        Files.delete(local);
    }

    /** Creates the folder, with any missing parents. */
    public FolderMetadata createFolder(String path) throws CreateFolderErrorException, DbxException {
        Path local = resolve(path);
        if (Files.exists(local)) {
            throw new CreateFolderErrorException("path/conflict/folder", new CreateFolderError(new WriteError(true)));
        }
        try {
            Files.createDirectories(local);
        } catch (IOException e) {
            throw new CreateFolderErrorException("path/" + e.getMessage(), new CreateFolderError(new WriteError(false)));
        }
        return new FolderMetadata(local.getFileName().toString());
    }

    /** Moves or renames an entry; the target must not exist. */
    public Metadata move(String fromPath, String toPath) throws RelocationErrorException, DbxException {
        Path from = resolve(fromPath);
        Path to = resolve(toPath);
        if (!Files.exists(from) || from.equals(root())) {
            throw new RelocationErrorException("from_lookup/not_found: " + fromPath);
        }
        if (Files.exists(to)) {
            throw new RelocationErrorException("to/conflict: " + toPath);
        }
        try {
            Files.createDirectories(to.getParent());
            Files.move(from, to);
            return metadata(to);
        } catch (IOException e) {
            throw new RelocationErrorException("move failed: " + e.getMessage());
        }
    }

    /** Deletes an entry, a folder with all it holds. */
    public Metadata delete(String path) throws DeleteErrorException, DbxException {
        Path local = resolve(path);
        if (!Files.exists(local) || local.equals(root())) {
            throw new DeleteErrorException("path_lookup/not_found: " + path);
        }
        try {
            Metadata entry = metadata(local);
            deleteTree(local);
            return entry;
        } catch (IOException e) {
            throw new DeleteErrorException("delete failed: " + e.getMessage());
        }
    }

    /** Prepares the download of a file. */
    public Download download(String path) throws DownloadErrorException, DbxException {
        Path local = resolve(path);
        if (!Files.isRegularFile(local)) {
            throw new DownloadErrorException("path/not_found: " + path);
        }
        return new Download(local);
    }

    /** Lists a folder, folders and files sorted by name. */
    public ListFolderResult listFolder(String path) throws DbxException {
        Path local = resolve(path);
        if (!Files.isDirectory(local)) {
            throw new DbxException("path/not_found: " + path);
        }
        List<Path> children = new ArrayList<Path>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(local)) {
            for (Path child : stream) {
                children.add(child);
            }
            Collections.sort(children, new Comparator<Path>() {
                @Override
                public int compare(Path p1, Path p2) {
                    return p1.getFileName().toString().compareToIgnoreCase(p2.getFileName().toString());
                }
            });
            List<Metadata> entries = new ArrayList<Metadata>();
            for (Path child : children) {
                entries.add(metadata(child));
            }
            return new ListFolderResult(entries);
        } catch (IOException e) {
            throw new DbxException("list failed: " + e.getMessage());
        }
    }

    /** Prepares the upload of a file to the path. */
    public Upload uploadBuilder(String path) {
        return new Upload(path);
    }

    public static final class Download {
        private final Path local;

        Download(Path local) {
            this.local = local;
        }

        /** Writes the file into the stream, which stays open. */
        public FileMetadata download(OutputStream out) throws DbxException, IOException {
            Files.copy(local, out);
            return (FileMetadata) metadata(local);
        }
    }

    public static final class Upload {
        private final String path;
        private WriteMode mode = WriteMode.ADD;

        Upload(String path) {
            this.path = path;
        }

        /** Sets the write mode. */
        public Upload withMode(WriteMode writeMode) {
            mode = writeMode;
            return this;
        }

        /** Writes the stream to the path, which stays open; with mode ADD an existing file fails. */
        public FileMetadata uploadAndFinish(InputStream in) throws UploadErrorException, DbxException, IOException {
            Path local = resolve(path);
            if (Files.isDirectory(local) || (mode == WriteMode.ADD && Files.exists(local))) {
                throw new UploadErrorException("path/conflict: " + path);
            }
            Files.createDirectories(local.getParent());
            // Dropbox refuses single uploads over 150 MB; there is no size limit here.
            Files.copy(in, local, StandardCopyOption.REPLACE_EXISTING);
            return (FileMetadata) metadata(local);
        }
    }
}
