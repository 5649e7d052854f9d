// Stand-in for the Evernote service's note store (not available here): notebooks, notes and
// their attachments kept on a local folder, <cloud.root>/evernote (cloud.root defaults to
// ${java.io.tmpdir}/cloud). Layout, one folder per entity named by its guid:
//   <nbGuid>/notebook.properties                       name
//   <nbGuid>/<noteGuid>/note.properties                title, created, updated
//   <nbGuid>/<noteGuid>/content.enml                   ENML body
//   <nbGuid>/<noteGuid>/<resGuid>/resource.properties  fileName, mime, timestamp, attachment, hash, size
//   <nbGuid>/<noteGuid>/<resGuid>/data                 the attachment bytes
// Missing entities raise the not-found error, read and write failures the system error; the
// user (authentication) error is never raised.
package com.evernote.a.c;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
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

import com.evernote.a.a.b_2;

public final class LocalNoteStore
{
    private static final String NOTEBOOK_FILE = "notebook.properties";
    private static final String NOTE_FILE = "note.properties";
    private static final String CONTENT_FILE = "content.enml";
    private static final String RESOURCE_FILE = "resource.properties";
    private static final String DATA_FILE = "data";
    private static final String DEFAULT_NOTEBOOK = "My Notebook";

    private final File root;

    public LocalNoteStore()
    {
        String cloudRoot = System.getProperty("cloud.root");
        if (cloudRoot == null || cloudRoot.length() == 0)
            cloudRoot = new File(System.getProperty("java.io.tmpdir"), "cloud").getPath();
        root = new File(cloudRoot, "evernote");
    }

    // ----------------- notebooks -----------------

    public synchronized List<l> listNotebooks() throws com.evernote.a.a.d
    {
        ensureRoot();
        List<l> result = new ArrayList<l>();
        for (File dir : children(root))
            if (new File(dir, NOTEBOOK_FILE).isFile())
                result.add(readNotebook(dir));
        if (result.isEmpty())
        {
            l notebook = new l();
            notebook.a(DEFAULT_NOTEBOOK);
            result.add(createNotebook(notebook));
        }
        Collections.sort(result, new Comparator<l>()
        {
            @Override
            public int compare(l x, l y)
            {
                return String.valueOf(x.name).compareToIgnoreCase(String.valueOf(y.name));
            }
        });
        return result;
    }

    public synchronized l createNotebook(l notebook) throws com.evernote.a.a.d
    {
        if (notebook == null || notebook.name == null || notebook.name.trim().length() == 0)
            throw new com.evernote.a.a.d("notebook name missing");
        ensureRoot();
        for (File dir : children(root))
            if (new File(dir, NOTEBOOK_FILE).isFile() && notebook.name.equals(readNotebook(dir).name))
                throw new com.evernote.a.a.d("notebook exists: " + notebook.name);
        String guid = newGuid();
        File dir = new File(root, guid);
        if (!dir.mkdirs())
            throw new com.evernote.a.a.d("cannot create " + dir);
        Properties props = new Properties();
        props.setProperty("name", notebook.name);
        writeProperties(new File(dir, NOTEBOOK_FILE), props);
        l result = new l();
        result.guid = guid;
        result.name = notebook.name;
        return result;
    }

    public synchronized int updateNotebook(l notebook) throws com.evernote.a.a.d, b_2
    {
        File dir = notebookDir(notebook == null ? null : notebook.guid);
        Properties props = readProperties(new File(dir, NOTEBOOK_FILE));
        if (notebook.name != null)
            props.setProperty("name", notebook.name);
        writeProperties(new File(dir, NOTEBOOK_FILE), props);
        return 1;
    }

    // ----------------- notes -----------------

    /** Guid and title of the notes of one notebook, or of all notebooks for an empty guid. */
    public synchronized List<String[]> findNotes(String notebookGuid) throws com.evernote.a.a.d, b_2
    {
        List<File> notebooks = new ArrayList<File>();
        if (notebookGuid == null || notebookGuid.length() == 0)
        {
            ensureRoot();
            for (File dir : children(root))
                if (new File(dir, NOTEBOOK_FILE).isFile())
                    notebooks.add(dir);
        }
        else
            notebooks.add(notebookDir(notebookGuid));
        List<String[]> result = new ArrayList<String[]>();
        for (File nb : notebooks)
            for (File dir : children(nb))
                if (new File(dir, NOTE_FILE).isFile())
                    result.add(new String[] { dir.getName(), readProperties(new File(dir, NOTE_FILE)).getProperty("title", "") });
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

    public synchronized g getNote(String guid, boolean withData) throws com.evernote.a.a.d, b_2
    {
        return readNote(noteDir(guid), withData);
    }

    public synchronized g createNote(g note) throws com.evernote.a.a.d, b_2
    {
        if (note == null)
            throw new com.evernote.a.a.d("note missing");
        File nb = notebookDir(note.notebookGuid);
        File dir = new File(nb, newGuid());
        if (!dir.mkdirs())
            throw new com.evernote.a.a.d("cannot create " + dir);
        long now = System.currentTimeMillis();
        Properties props = new Properties();
        props.setProperty("title", note.title == null ? "" : note.title);
        props.setProperty("created", Long.toString(now));
        props.setProperty("updated", Long.toString(now));
        writeProperties(new File(dir, NOTE_FILE), props);
        writeText(new File(dir, CONTENT_FILE), note.content == null ? "" : note.content);
        if (note.resources != null)
            writeResources(dir, note.resources);
        return readNote(dir, false);
    }

    public synchronized g updateNote(g note) throws com.evernote.a.a.d, b_2
    {
        File dir = noteDir(note == null ? null : note.guid);
        Properties props = readProperties(new File(dir, NOTE_FILE));
        if (note.title != null)
            props.setProperty("title", note.title);
        props.setProperty("updated", Long.toString(System.currentTimeMillis()));
        writeProperties(new File(dir, NOTE_FILE), props);
        if (note.content != null)
            writeText(new File(dir, CONTENT_FILE), note.content);
        // An unset resource list leaves the attachments as they are; a set one replaces them.
        if (note.resources != null)
            writeResources(dir, note.resources);
        return readNote(dir, false);
    }

    public synchronized int deleteNote(String guid) throws com.evernote.a.a.d, b_2
    {
        File dir = noteDir(guid);
        if (!deleteTree(dir))
            throw new com.evernote.a.a.d("cannot delete " + dir);
        return 1;
    }

    // ----------------- resources -----------------

    public synchronized r getResource(String guid) throws com.evernote.a.a.d, b_2
    {
        if (guid != null && guid.length() != 0)
            for (File nb : children(root))
                for (File note : children(nb))
                {
                    File dir = new File(note, guid);
                    if (new File(dir, RESOURCE_FILE).isFile())
                        return readResource(dir, note.getName(), true);
                }
        throw new b_2("resource " + guid);
    }

    private void writeResources(File noteDir, List<r> resources) throws com.evernote.a.a.d
    {
        Set<String> keep = new HashSet<String>();
        for (r resource : resources)
        {
            if (resource == null)
                continue;
            File dir = resource.guid == null ? null : new File(noteDir, resource.guid);
            if (dir != null && new File(dir, RESOURCE_FILE).isFile())
            {
                // A known resource: only its attributes and type can change.
                Properties props = readProperties(new File(dir, RESOURCE_FILE));
                if (resource.mime != null)
                    props.setProperty("mime", resource.mime);
                putAttributes(props, resource.attributes);
                writeProperties(new File(dir, RESOURCE_FILE), props);
                keep.add(resource.guid);
                continue;
            }
            // A new resource: the guid is the store's, the passed object is left unchanged.
            String guid = newGuid();
            dir = new File(noteDir, guid);
            if (!dir.mkdirs())
                throw new com.evernote.a.a.d("cannot create " + dir);
            byte[] body = resource.data == null ? null : resource.data.d();
            if (body == null)
                body = new byte[0];
            writeBytes(new File(dir, DATA_FILE), body);
            byte[] hash = resource.data == null ? null : resource.data.a();
            if (hash == null)
                hash = md5(body);
            Properties props = new Properties();
            props.setProperty("mime", resource.mime == null ? "application/octet-stream" : resource.mime);
            props.setProperty("hash", toHex(hash));
            props.setProperty("size", Integer.toString(body.length));
            putAttributes(props, resource.attributes);
            writeProperties(new File(dir, RESOURCE_FILE), props);
            keep.add(guid);
        }
        for (File dir : children(noteDir))
            if (new File(dir, RESOURCE_FILE).isFile() && !keep.contains(dir.getName()))
                deleteTree(dir);
    }

    private static void putAttributes(Properties props, t attributes)
    {
        if (attributes == null)
            return;
        if (attributes.fileName != null)
            props.setProperty("fileName", attributes.fileName);
        else
            props.remove("fileName");
        props.setProperty("timestamp", Long.toString(attributes.timestamp));
        props.setProperty("attachment", Boolean.toString(attributes.attachment));
    }

    // ----------------- reading -----------------

    private l readNotebook(File dir) throws com.evernote.a.a.d
    {
        l notebook = new l();
        notebook.guid = dir.getName();
        notebook.name = readProperties(new File(dir, NOTEBOOK_FILE)).getProperty("name", "");
        return notebook;
    }

    private g readNote(File dir, boolean withData) throws com.evernote.a.a.d
    {
        g note = new g();
        note.guid = dir.getName();
        note.notebookGuid = dir.getParentFile().getName();
        note.title = readProperties(new File(dir, NOTE_FILE)).getProperty("title", "");
        File content = new File(dir, CONTENT_FILE);
        note.content = content.isFile() ? new String(readBytes(content), UTF8) : "";
        for (File res : children(dir))
            if (new File(res, RESOURCE_FILE).isFile())
                note.a(readResource(res, note.guid, withData));
        return note;
    }

    private r readResource(File dir, String noteGuid, boolean withData) throws com.evernote.a.a.d
    {
        Properties props = readProperties(new File(dir, RESOURCE_FILE));
        r resource = new r();
        resource.guid = dir.getName();
        resource.noteGuid = noteGuid;
        resource.mime = props.getProperty("mime", "application/octet-stream");
        t attributes = new t();
        attributes.fileName = props.getProperty("fileName");
        attributes.timestamp = parseLong(props.getProperty("timestamp"));
        attributes.attachment = Boolean.parseBoolean(props.getProperty("attachment"));
        resource.attributes = attributes;
        byte[] body = withData ? readBytes(new File(dir, DATA_FILE)) : null;
        resource.data = new d(fromHex(props.getProperty("hash", "")),
                (int) parseLong(props.getProperty("size")), body);
        return resource;
    }

    // ----------------- lookup -----------------

    private File notebookDir(String guid) throws b_2
    {
        if (guid != null && guid.length() != 0)
        {
            File dir = new File(root, guid);
            if (new File(dir, NOTEBOOK_FILE).isFile())
                return dir;
        }
        throw new b_2("notebook " + guid);
    }

    private File noteDir(String guid) throws b_2
    {
        if (guid != null && guid.length() != 0)
            for (File nb : children(root))
            {
                File dir = new File(nb, guid);
                if (new File(dir, NOTE_FILE).isFile())
                    return dir;
            }
        throw new b_2("note " + guid);
    }

    private void ensureRoot() throws com.evernote.a.a.d
    {
        if (!root.isDirectory() && !root.mkdirs())
            throw new com.evernote.a.a.d("cannot create " + root);
    }

    /** Sub-folders, hidden ones left out, in a stable order. */
    private static List<File> children(File dir)
    {
        File[] files = dir.listFiles();
        List<File> result = new ArrayList<File>();
        if (files == null)
            return result;
        Arrays.sort(files);
        for (File f : files)
            if (f.isDirectory() && !f.getName().startsWith("."))
                result.add(f);
        return result;
    }

    // ----------------- files -----------------

    private static final java.nio.charset.Charset UTF8 = java.nio.charset.Charset.forName("UTF-8");

    private static Properties readProperties(File file) throws com.evernote.a.a.d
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
            throw new com.evernote.a.a.d(e.toString());
        }
        return props;
    }

    private static void writeProperties(File file, Properties props) throws com.evernote.a.a.d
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
            throw new com.evernote.a.a.d(e.toString());
        }
    }

    private static void writeText(File file, String text) throws com.evernote.a.a.d
    {
        writeBytes(file, text.getBytes(UTF8));
    }

    private static void writeBytes(File file, byte[] bytes) throws com.evernote.a.a.d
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
            throw new com.evernote.a.a.d(e.toString());
        }
    }

    private static byte[] readBytes(File file) throws com.evernote.a.a.d
    {
        try
        {
            InputStream in = new FileInputStream(file);
            try
            {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1)
                    out.write(buffer, 0, read);
                return out.toByteArray();
            }
            finally
            {
                in.close();
            }
        }
        catch (IOException e)
        {
            throw new com.evernote.a.a.d(e.toString());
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

    private static byte[] fromHex(String hex)
    {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }
}
