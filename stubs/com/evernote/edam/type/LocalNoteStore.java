// Stand-in for the Evernote service's note store (not available here): notebooks, notes and
// their attachments kept on a local folder, <cloud.root>/evernote (system property cloud.root,
// default ${java.io.tmpdir}/cloud). Layout, named as the user sees it:
//   <notebook>/                          a notebook (.notebook.properties: guid)
//   <notebook>/<note>/                   a note (.note.properties: guid, title when the folder
//                                        name differs, created, updated, and per attachment guid:
//                                        file, fileName, mime, timestamp, attachment)
//   <notebook>/<note>/.content.enml      the note's ENML body
//   <notebook>/<note>/<file>             an attachment's bytes
// Folders and files put there by hand are taken in when first seen: they get a guid, and a new
// attachment also gets its <en-media> tag in the note body, as on the service. Missing entities
// raise the not-found error, read and write failures the system error; a token the service did
// not issue at a sign-in (listed in the hidden .tokens file) raises the user (authentication)
// error, as an expired or revoked one does on the service.
package com.evernote.edam.type;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import com.evernote.edam.error.EDAMNotFoundException;
import com.evernote.edam.error.EDAMSystemException;
import com.evernote.edam.error.EDAMUserException;

public final class LocalNoteStore
{
    private static final String NOTEBOOK_FILE = ".notebook.properties";
    private static final String NOTE_FILE = ".note.properties";
    private static final String CONTENT_FILE = ".content.enml";
    private static final String TOKENS_FILE = ".tokens";
    private static final String DEFAULT_NOTEBOOK = "My Notebook";
    private static final String EMPTY_NOTE = "<en-note></en-note>";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static LocalNoteStore shared;

    private final File root;

    private LocalNoteStore(File root)
    {
        this.root = root;
    }

    /** The store folder: <cloud.root>/evernote. */
    public static File folder()
    {
        String cloudRoot = System.getProperty("cloud.root");
        if (cloudRoot == null || cloudRoot.length() == 0)
            cloudRoot = new File(System.getProperty("java.io.tmpdir"), "cloud").getPath();
        return new File(cloudRoot, "evernote");
    }

    /** The store on the current folder; one object per folder, so its calls run one at a time. */
    public static synchronized LocalNoteStore open()
    {
        File root = folder();
        if (shared == null || !shared.root.equals(root))
            shared = new LocalNoteStore(root);
        return shared;
    }

    // ----------------- authentication -----------------

    /** Records a token the service issued at a sign-in. */
    public synchronized void issue(String token) throws EDAMSystemException
    {
        ensureRoot();
        File file = new File(root, TOKENS_FILE);
        String known = file.isFile() ? new String(readBytes(file), UTF8) : "";
        writeText(file, known + token + "\n");
    }

    /** The user error for a token the service did not issue or has withdrawn. */
    public synchronized void check(String token) throws EDAMUserException, EDAMSystemException
    {
        File file = new File(root, TOKENS_FILE);
        if (token == null || !file.isFile()
                || !Arrays.asList(new String(readBytes(file), UTF8).split("\n")).contains(token))
            throw new EDAMUserException("authentication token not accepted");
    }

    // ----------------- notebooks -----------------

    public synchronized List<Notebook> listNotebooks() throws EDAMSystemException
    {
        ensureRoot();
        List<Notebook> result = new ArrayList<Notebook>();
        for (File dir : folders(root))
            result.add(readNotebook(dir));
        if (result.isEmpty())
        {
            // every account has a notebook
            Notebook notebook = new Notebook();
            notebook.setName(DEFAULT_NOTEBOOK);
            result.add(createNotebook(notebook));
        }
        return result;
    }

    /**
     * A blank name, one a folder cannot hold as it stands, or one already taken raises the system
     * error here, while the service raises the user error (bad data format or data conflict) for
     * such names.
     */
    public synchronized Notebook createNotebook(Notebook notebook) throws EDAMSystemException
    {
        if (notebook == null || notebook.name == null || notebook.name.trim().length() == 0)
            throw new EDAMSystemException("notebook name missing");
        ensureRoot();
        File dir = new File(root, diskName(notebook.name));
        if (!notebook.name.equals(dir.getName()) || dir.exists())
            throw new EDAMSystemException("notebook name not allowed or taken: " + notebook.name);
        if (!dir.mkdirs())
            throw new EDAMSystemException("cannot create " + dir);
        return readNotebook(dir);
    }

    /**
     * Returns a fixed 1 where the service returns the update sequence number of the change; a name
     * a folder cannot hold as it stands, or one already taken, gives the system error here but the
     * user error on the service.
     */
    public synchronized int updateNotebook(Notebook notebook) throws EDAMSystemException, EDAMNotFoundException
    {
        File dir = notebookDir(notebook == null ? null : notebook.guid);
        if (notebook.name != null && !notebook.name.equals(dir.getName()))
        {
            File to = new File(root, diskName(notebook.name));
            if (!notebook.name.equals(to.getName()) || to.exists())
                throw new EDAMSystemException("notebook name not allowed or taken: " + notebook.name);
            if (!dir.renameTo(to))
                throw new EDAMSystemException("cannot rename " + dir);
        }
        return 1;
    }

    // ----------------- notes -----------------

    /** Guid and title of the notes of one notebook, or of all notebooks for an empty guid. */
    public synchronized List<String[]> findNotes(String notebookGuid) throws EDAMSystemException, EDAMNotFoundException
    {
        List<File> notebooks = new ArrayList<File>();
        if (notebookGuid == null || notebookGuid.length() == 0)
        {
            ensureRoot();
            notebooks.addAll(folders(root));
        }
        else
            notebooks.add(notebookDir(notebookGuid));
        List<String[]> result = new ArrayList<String[]>();
        for (File nb : notebooks)
            for (File dir : folders(nb))
            {
                Properties props = syncNote(dir);
                result.add(new String[] { props.getProperty("guid"), props.getProperty("title", dir.getName()) });
            }
        Collections.sort(result, new Comparator<String[]>()
        {
            @Override
            public int compare(String[] x, String[] y)
            {
                return x[1].compareToIgnoreCase(y[1]);
            }
        });
        return result;
    }

    /**
     * Content always comes back here and withData covers only the attachment bodies, while the
     * service takes separate flags for content, resource data, recognition and alternate data.
     */
    public synchronized Note getNote(String guid, boolean withData) throws EDAMSystemException, EDAMNotFoundException
    {
        return readNote(noteDir(guid), withData);
    }

    /**
     * A missing notebook guid raises the not-found error here, while the service puts such a note
     * in the default notebook; a null or empty title is accepted here as a folder named _, though
     * the service rejects a title shorter than one character with the user error.
     */
    public synchronized Note createNote(Note note) throws EDAMSystemException, EDAMNotFoundException
    {
        if (note == null)
            throw new EDAMSystemException("note missing");
        File nb = notebookDir(note.notebookGuid);
        String title = note.title == null ? "" : note.title;
        File dir = unique(nb, diskName(title), null);
        if (!dir.mkdirs())
            throw new EDAMSystemException("cannot create " + dir);
        long now = System.currentTimeMillis();
        Properties props = new Properties();
        props.setProperty("guid", newGuid());
        if (!title.equals(dir.getName()))
            props.setProperty("title", title);
        props.setProperty("created", Long.toString(now));
        props.setProperty("updated", Long.toString(now));
        writeText(new File(dir, CONTENT_FILE), note.content == null ? EMPTY_NOTE : note.content);
        if (note.resources != null)
            writeResources(dir, props, note.resources);
        writeProperties(new File(dir, NOTE_FILE), props);
        return readNote(dir, false);
    }

    public synchronized Note updateNote(Note note) throws EDAMSystemException, EDAMNotFoundException
    {
        // The passed notebook guid is ignored here, so a note cannot move to another notebook,
        // while the service moves a note whose notebook guid was changed in the update.
        File dir = noteDir(note == null ? null : note.guid);
        Properties props = syncNote(dir);
        if (note.title != null && !note.title.equals(props.getProperty("title", dir.getName())))
        {
            File to = unique(dir.getParentFile(), diskName(note.title), dir);
            if (!to.equals(dir) && !dir.renameTo(to))
                throw new EDAMSystemException("cannot rename " + dir);
            dir = to;
            if (note.title.equals(dir.getName()))
                props.remove("title");
            else
                props.setProperty("title", note.title);
        }
        props.setProperty("updated", Long.toString(System.currentTimeMillis()));
        if (note.content != null)
            writeText(new File(dir, CONTENT_FILE), note.content);
        // An unset resource list leaves the attachments as they are; a set one replaces them.
        if (note.resources != null)
            writeResources(dir, props, note.resources);
        writeProperties(new File(dir, NOTE_FILE), props);
        return readNote(dir, false);
    }

    /**
     * Removes the folder and its files for good and returns a fixed 1, while the service moves the
     * note to the trash, leaves permanent removal to expunging, and returns the update sequence
     * number of the change.
     */
    public synchronized int deleteNote(String guid) throws EDAMSystemException, EDAMNotFoundException
    {
        File dir = noteDir(guid);
        if (!deleteTree(dir))
            throw new EDAMSystemException("cannot delete " + dir);
        return 1;
    }

    // ----------------- resources -----------------

    public synchronized Resource getResource(String guid) throws EDAMSystemException, EDAMNotFoundException
    {
        // The body is always read and returned here, while the service returns it only when the
        // caller asks for the data.
        if (guid != null && guid.length() != 0)
            for (File nb : folders(root))
                for (File note : folders(nb))
                {
                    Properties props = syncNote(note);
                    if (props.getProperty(guid + ".file") != null)
                        return readResource(note, props, guid, true);
                }
        throw new EDAMNotFoundException("resource " + guid);
    }

    /** Makes the note's attachments those of the list: drops the others, renames and adds. */
    private void writeResources(File noteDir, Properties props, List<Resource> resources) throws EDAMSystemException
    {
        Set<String> keep = new HashSet<String>();
        for (Resource resource : resources)
            if (resource != null && resource.guid != null)
                keep.add(resource.guid);
        for (String guid : resourceGuids(props))
            if (!keep.contains(guid))
            {
                new File(noteDir, props.getProperty(guid + ".file")).delete();
                removeResource(props, guid);
            }
        for (Resource resource : resources)
        {
            if (resource == null)
                continue;
            String guid = resource.guid;
            if (guid != null && props.getProperty(guid + ".file") != null)
            {
                // A known resource: its attributes and type can change; a new file name renames it.
                File file = new File(noteDir, props.getProperty(guid + ".file"));
                if (resource.attributes != null && resource.attributes.fileName != null
                        && !resource.attributes.fileName.equals(props.getProperty(guid + ".fileName")))
                {
                    File to = unique(noteDir, diskName(resource.attributes.fileName), file);
                    if (!to.equals(file) && !file.renameTo(to))
                        throw new EDAMSystemException("cannot rename " + file);
                    props.setProperty(guid + ".file", to.getName());
                }
            }
            else
            {
                // A new resource: the guid is the store's, the passed object is left unchanged.
                guid = newGuid();
                byte[] body = resource.data == null ? null : resource.data.getBody();
                String name = resource.attributes == null || resource.attributes.fileName == null
                        ? "attachment" : resource.attributes.fileName;
                File file = unique(noteDir, diskName(name), null);
                writeBytes(file, body == null ? new byte[0] : body);
                props.setProperty(guid + ".file", file.getName());
                props.setProperty(guid + ".timestamp", Long.toString(file.lastModified()));
            }
            if (resource.mime != null)
                props.setProperty(guid + ".mime", resource.mime);
            ResourceAttributes attributes = resource.attributes;
            if (attributes != null)
            {
                if (attributes.fileName != null)
                    props.setProperty(guid + ".fileName", attributes.fileName);
                else
                    props.remove(guid + ".fileName");
                props.setProperty(guid + ".timestamp", Long.toString(attributes.timestamp));
                props.setProperty(guid + ".attachment", Boolean.toString(attributes.attachment));
            }
        }
    }

    // ----------------- reading -----------------

    private Notebook readNotebook(File dir) throws EDAMSystemException
    {
        File file = new File(dir, NOTEBOOK_FILE);
        Properties props = file.isFile() ? readProperties(file) : new Properties();
        if (props.getProperty("guid") == null)
        {
            props.setProperty("guid", newGuid());
            writeProperties(file, props);
        }
        Notebook notebook = new Notebook();
        notebook.guid = props.getProperty("guid");
        notebook.name = dir.getName();
        return notebook;
    }

    /**
     * The note's properties, brought in line with its folder first: a guid when it has none,
     * attachments whose file is gone dropped, files put there by hand taken in.
     */
    private Properties syncNote(File dir) throws EDAMSystemException
    {
        File file = new File(dir, NOTE_FILE);
        Properties props = file.isFile() ? readProperties(file) : new Properties();
        boolean changed = false;
        if (props.getProperty("guid") == null)
        {
            props.setProperty("guid", newGuid());
            props.setProperty("created", Long.toString(dir.lastModified()));
            props.setProperty("updated", Long.toString(dir.lastModified()));
            changed = true;
        }
        Set<String> known = new HashSet<String>();
        for (String guid : resourceGuids(props))
        {
            if (new File(dir, props.getProperty(guid + ".file")).isFile())
                known.add(props.getProperty(guid + ".file"));
            else
            {
                removeResource(props, guid);
                changed = true;
            }
        }
        File contentFile = new File(dir, CONTENT_FILE);
        String content = contentFile.isFile() ? new String(readBytes(contentFile), UTF8) : EMPTY_NOTE;
        StringBuilder tags = new StringBuilder();
        for (File f : files(dir))
            if (!known.contains(f.getName()))
            {
                String guid = newGuid();
                props.setProperty(guid + ".file", f.getName());
                props.setProperty(guid + ".fileName", f.getName());
                props.setProperty(guid + ".mime", "application/octet-stream");
                props.setProperty(guid + ".timestamp", Long.toString(f.lastModified()));
                props.setProperty(guid + ".attachment", "true");
                tags.append("<div><en-media hash=\"").append(toHex(md5(readBytes(f))))
                        .append("\" type=\"application/octet-stream\"/></div>");
                changed = true;
            }
        if (tags.length() != 0 || !contentFile.isFile())
        {
            int end = content.lastIndexOf("</en-note>");
            if (end < 0)
                content = content + tags + "</en-note>";
            else
                content = content.substring(0, end) + tags + content.substring(end);
            writeText(contentFile, content);
        }
        if (changed)
            writeProperties(file, props);
        return props;
    }

    private Note readNote(File dir, boolean withData) throws EDAMSystemException
    {
        Properties props = syncNote(dir);
        Note note = new Note();
        note.guid = props.getProperty("guid");
        note.notebookGuid = readNotebook(dir.getParentFile()).guid;
        note.title = props.getProperty("title", dir.getName());
        note.content = new String(readBytes(new File(dir, CONTENT_FILE)), UTF8);
        for (String guid : resourceGuids(props))
            note.addToResources(readResource(dir, props, guid, withData));
        return note;
    }

    private Resource readResource(File noteDir, Properties props, String guid, boolean withData) throws EDAMSystemException
    {
        byte[] bytes = readBytes(new File(noteDir, props.getProperty(guid + ".file")));
        Resource resource = new Resource();
        resource.guid = guid;
        resource.noteGuid = props.getProperty("guid");
        resource.mime = props.getProperty(guid + ".mime", "application/octet-stream");
        ResourceAttributes attributes = new ResourceAttributes();
        attributes.fileName = props.getProperty(guid + ".fileName");
        attributes.timestamp = parseLong(props.getProperty(guid + ".timestamp"));
        attributes.attachment = Boolean.parseBoolean(props.getProperty(guid + ".attachment"));
        resource.attributes = attributes;
        resource.data = new Data(md5(bytes), bytes.length, withData ? bytes : null);
        return resource;
    }

    /** The attachment guids of a note, in the order of their file names. */
    private static List<String> resourceGuids(final Properties props)
    {
        List<String> guids = new ArrayList<String>();
        for (String key : props.stringPropertyNames())
            if (key.endsWith(".file"))
                guids.add(key.substring(0, key.length() - ".file".length()));
        Collections.sort(guids, new Comparator<String>()
        {
            @Override
            public int compare(String x, String y)
            {
                return props.getProperty(x + ".file").compareTo(props.getProperty(y + ".file"));
            }
        });
        return guids;
    }

    private static void removeResource(Properties props, String guid)
    {
        for (String key : new String[] { "file", "fileName", "mime", "timestamp", "attachment" })
            props.remove(guid + "." + key);
    }

    // ----------------- lookup -----------------

    private File notebookDir(String guid) throws EDAMSystemException, EDAMNotFoundException
    {
        if (guid != null && guid.length() != 0)
            for (File dir : folders(root))
                if (guid.equals(readNotebook(dir).guid))
                    return dir;
        throw new EDAMNotFoundException("notebook " + guid);
    }

    private File noteDir(String guid) throws EDAMSystemException, EDAMNotFoundException
    {
        if (guid != null && guid.length() != 0)
            for (File nb : folders(root))
                for (File dir : folders(nb))
                    if (guid.equals(syncNote(dir).getProperty("guid")))
                        return dir;
        throw new EDAMNotFoundException("note " + guid);
    }

    private void ensureRoot() throws EDAMSystemException
    {
        if (!root.isDirectory() && !root.mkdirs())
            throw new EDAMSystemException("cannot create " + root);
    }

    /** A name that can be a file name: no slash, not hidden. */
    private static String diskName(String name)
    {
        String result = name.replace('/', '_').replace('\0', '_');
        if (result.length() == 0 || result.startsWith("."))
            result = "_" + result;
        return result;
    }

    /** The file of that name in dir, or "name (2).ext" and so on when another has it. */
    private static File unique(File dir, String name, File self)
    {
        File file = new File(dir, name);
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int n = 2; file.exists() && !file.equals(self); n++)
            file = new File(dir, base + " (" + n + ")" + ext);
        return file;
    }

    private static List<File> folders(File dir)
    {
        return children(dir, true);
    }

    private static List<File> files(File dir)
    {
        return children(dir, false);
    }

    /** Visible sub-folders or files, in name order. */
    private static List<File> children(File dir, boolean folders)
    {
        File[] files = dir.listFiles();
        List<File> result = new ArrayList<File>();
        if (files == null)
            return result;
        Arrays.sort(files);
        for (File f : files)
            if (f.isDirectory() == folders && !f.getName().startsWith("."))
                result.add(f);
        return result;
    }

    // ----------------- files -----------------

    private static Properties readProperties(File file) throws EDAMSystemException
    {
        Properties props = new Properties();
        try
        {
            Reader in = new InputStreamReader(new FileInputStream(file), UTF8);
            try
            {
                props.load(in);
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            throw new EDAMSystemException(e.toString());
        }
        return props;
    }

    private static void writeProperties(File file, Properties props) throws EDAMSystemException
    {
        try
        {
            Writer out = new OutputStreamWriter(new FileOutputStream(file), UTF8);
            try
            {
                props.store(out, null);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            throw new EDAMSystemException(e.toString());
        }
    }

    private static void writeText(File file, String text) throws EDAMSystemException
    {
        writeBytes(file, text.getBytes(UTF8));
    }

    private static void writeBytes(File file, byte[] bytes) throws EDAMSystemException
    {
        try
        {
            OutputStream out = new FileOutputStream(file);
            try
            {
                out.write(bytes);
            }
            finally
            {
                out.close();
            }
        }
        catch (IOException e)
        {
            throw new EDAMSystemException(e.toString());
        }
    }

    private static byte[] readBytes(File file) throws EDAMSystemException
    {
        try
        {
            return java.nio.file.Files.readAllBytes(file.toPath());
        }
        catch (IOException e)
        {
            throw new EDAMSystemException(e.toString());
        }
    }

    private static boolean deleteTree(File file)
    {
        File[] files = file.listFiles();
        if (files != null)
            for (File f : files)
                deleteTree(f);
        return file.delete() || !file.exists();
    }

    // ----------------- values -----------------

    private static String newGuid()
    {
        return UUID.randomUUID().toString();
    }

    private static long parseLong(String value)
    {
        try
        {
            return value == null ? 0 : Long.parseLong(value);
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }

    private static byte[] md5(byte[] body)
    {
        try
        {
            return MessageDigest.getInstance("MD5").digest(body);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes)
    {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes)
        {
            if ((b & 0xFF) < 16)
                builder.append('0');
            builder.append(Integer.toHexString(b & 0xFF));
        }
        return builder.toString();
    }
}
