// Stands in for the Google Drive v2 REST service (files list/get/insert/update/patch/delete, resumable
// uploads, downloads) and for Google's OAuth 2 sign-in page and token endpoint, on 127.0.0.1. The files
// live in ${cloud.root}/google (cloud.root defaults to ${java.io.tmpdir}/cloud); a file's id is its path
// below that folder in URL-safe base64, "root" is the folder itself. start() points the system property drive.root.url at it.
package standin;

import com.google.api.client.json.jackson.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.google.api.services.drive.model.ParentReference;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

/**
 * Unlike Drive's opaque ids, which stay fixed, an id here is the file's path, so renaming a file
 * gives it a new id.
 */
public final class DriveService {

	static final String FOLDER = "application/vnd.google-apps.folder";
	private static final JacksonFactory JSON = new JacksonFactory();
	private static HttpServer server;
	private static String base;
	private static final Set<String> codes = ConcurrentHashMap.newKeySet();
	private static final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
	private static final Set<String> accessTokens = ConcurrentHashMap.newKeySet();
	/** Resumable upload sessions: the metadata sent and the id of the file updated (null: a new file). */
	private static final Map<String, Object[]> uploads = new ConcurrentHashMap<String, Object[]>();

	private DriveService() {
	}

	/** Starts the service unless drive.root.url already names one; returns the root URL. */
	public static synchronized String start() throws IOException {
		if (server == null && System.getProperty("drive.root.url") == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", DriveService::handle);
			server.start();
			base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
			System.setProperty("drive.root.url", base);
		}
		return System.getProperty("drive.root.url");
	}

	static java.io.File root() {
		return new java.io.File(System.getProperty("cloud.root", System.getProperty("java.io.tmpdir") + "/cloud"), "google");
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			Map<String, String> query = form(ex.getRequestURI().getRawQuery());
			String method = ex.getRequestHeaders().getFirst("X-HTTP-Method-Override");
			if (method == null)
				method = ex.getRequestMethod();
			if (path.equals("/auth")) {
				signIn(ex, query);
			} else if (path.equals("/token")) {
				token(ex, form(new String(body(ex), StandardCharsets.UTF_8)));
			} else if (!authorized(ex)) {
				error(ex, 401, "Invalid Credentials");
			} else if (path.startsWith("/upload/drive/v2/files")) {
				upload(ex, method, id(path, "/upload/drive/v2/files"), query);
			} else if (path.startsWith("/drive/v2/files")) {
				files(ex, method, id(path, "/drive/v2/files"), query);
			} else {
				error(ex, 404, "Not Found");
			}
		} catch (RuntimeException e) {
			error(ex, 500, String.valueOf(e));
		}
		ex.close();
	}

	/** The sign-in page: the user agrees at once and goes back to redirect_uri with a code. */
	private static void signIn(HttpExchange ex, Map<String, String> query) throws IOException {
		String redirect = query.get("redirect_uri");
		if (redirect == null) {
			error(ex, 400, "redirect_uri missing");
			return;
		}
		String code = UUID.randomUUID().toString();
		codes.add(code);
		String state = query.get("state");
		ex.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
				+ (state != null ? "&state=" + URLEncoder.encode(state, "UTF-8") : ""));
		ex.sendResponseHeaders(302, -1);
	}

	/**
	 * Unlike Google's token endpoint, the client id, secret and redirect_uri are not checked, and
	 * access tokens stay valid for the whole run, so the 3600 seconds of expires_in never run out.
	 */
	private static void token(HttpExchange ex, Map<String, String> form) throws IOException {
		String refresh;
		if ("authorization_code".equals(form.get("grant_type")) && codes.remove(form.get("code"))) {
			refresh = UUID.randomUUID().toString();
			refreshTokens.add(refresh);
		} else if ("refresh_token".equals(form.get("grant_type")) && refreshTokens.contains(form.get("refresh_token"))) {
			refresh = form.get("refresh_token");
		} else {
			send(ex, 400, "{\"error\":\"invalid_grant\"}");
			return;
		}
		String access = UUID.randomUUID().toString();
		accessTokens.add(access);
		send(ex, 200, "{\"access_token\":\"" + access + "\",\"token_type\":\"Bearer\",\"expires_in\":3600,"
				+ "\"refresh_token\":\"" + refresh + "\"}");
	}

	private static boolean authorized(HttpExchange ex) {
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		return auth != null && auth.startsWith("Bearer ") && accessTokens.contains(auth.substring(7));
	}

	private static void files(HttpExchange ex, String method, String id, Map<String, String> query) throws IOException {
		if (id == null && method.equals("GET")) {
			FileList list = new FileList().setKind("drive#fileList").setItems(new ArrayList<File>());
			String q = query.get("q");
			// Only an "'ID' in parents" term is read from q, and results are not paged, unlike
			// Drive, which evaluates the whole query; any other query gives an empty list.
			Matcher m = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)' in parents").matcher(q == null ? "" : q);
			if (q == null) {
				all(root(), list.getItems());
			} else if (m.find()) {
				java.io.File dir = file(m.group(1));
				java.io.File[] children = dir.isDirectory() ? dir.listFiles() : new java.io.File[0];
				List<java.io.File> sorted = new ArrayList<java.io.File>();
				Collections.addAll(sorted, children);
				Collections.sort(sorted);
				for (java.io.File f : sorted)
					list.getItems().add(describe(f));
			}
			send(ex, 200, JSON.toString(list));
			return;
		}
		if (id == null && method.equals("POST")) {
			// metadata only: a folder, or an empty file
			File meta = JSON.fromInputStream(new java.io.ByteArrayInputStream(body(ex)), StandardCharsets.UTF_8, File.class);
			// Drive allows several files with one title in a folder, but here the title is the
			// file name, so a second insert with the same title empties the first.
			java.io.File f = new java.io.File(file(parentOf(meta)), meta.getTitle());
			if (FOLDER.equals(meta.getMimeType()))
				f.mkdirs();
			else
				Files.write(f.toPath(), new byte[0]);
			send(ex, 200, JSON.toString(describe(f)));
			return;
		}
		java.io.File f = id == null ? null : file(id);
		if (f == null || !f.exists()) {
			error(ex, 404, "File not found: " + id);
		} else if (method.equals("GET") && "media".equals(query.get("alt")) && f.isFile()) {
			byte[] data = Files.readAllBytes(f.toPath());
			ex.sendResponseHeaders(200, data.length == 0 ? -1 : data.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(data);
			}
		} else if (method.equals("GET")) {
			send(ex, 200, JSON.toString(describe(f)));
		} else if (method.equals("PATCH") || method.equals("PUT")) {
			File meta = JSON.fromInputStream(new java.io.ByteArrayInputStream(body(ex)), StandardCharsets.UTF_8, File.class);
			// Only the title is applied; unlike Drive, other metadata such as parents is ignored.
			send(ex, 200, JSON.toString(describe(retitle(f, meta.getTitle()))));
		} else if (method.equals("DELETE")) {
			delete(f);
			ex.sendResponseHeaders(204, -1);
		} else {
			error(ex, 405, method);
		}
	}

	/** Resumable uploads: the first request sends the metadata, the next ones the bytes. */
	private static void upload(HttpExchange ex, String method, String id, Map<String, String> query) throws IOException {
		String session = query.get("upload_id");
		if (session == null) {
			// Only resumable uploads are served here; the media and multipart upload types that
			// Drive also takes give 400.
			if (!"resumable".equals(query.get("uploadType"))) {
				error(ex, 400, "uploadType " + query.get("uploadType") + " not served");
				return;
			}
			File meta = JSON.fromInputStream(new java.io.ByteArrayInputStream(body(ex)), StandardCharsets.UTF_8, File.class);
			if (id != null && !file(id).isFile()) {
				error(ex, 404, "File not found: " + id);
				return;
			}
			session = UUID.randomUUID().toString();
			java.io.File part = java.io.File.createTempFile("upload", ".part");
			uploads.put(session, new Object[] { meta, id, part });
			ex.getResponseHeaders().set("Location", base + "upload/drive/v2/files?uploadType=resumable&upload_id=" + session);
			ex.sendResponseHeaders(200, -1);
			return;
		}
		Object[] up = uploads.get(session);
		if (up == null) {
			error(ex, 404, "upload session " + session);
			return;
		}
		byte[] data = body(ex);
		// "bytes FIRST-LAST/TOTAL", or "bytes */TOTAL" with no bytes
		Matcher range = Pattern.compile("bytes (?:(\\d+)-(\\d+)|\\*)/(\\d+|\\*)").matcher(
				String.valueOf(ex.getRequestHeaders().getFirst("Content-Range")));
		long first = 0, total = data.length;
		if (range.matches()) {
			first = range.group(1) == null ? 0 : Long.parseLong(range.group(1));
			total = range.group(3).equals("*") ? -1 : Long.parseLong(range.group(3));
		}
		java.io.File part = (java.io.File) up[2];
		try (RandomAccessFile out = new RandomAccessFile(part, "rw")) {
			out.seek(first);
			out.write(data);
		}
		if (total < 0 || part.length() < total) {
			ex.getResponseHeaders().set("Range", "bytes=0-" + (part.length() - 1));
			ex.sendResponseHeaders(308, -1);
			return;
		}
		uploads.remove(session);
		File meta = (File) up[0];
		java.io.File target;
		if (up[1] == null) {
			target = new java.io.File(file(parentOf(meta)), meta.getTitle());
		} else {
			target = file((String) up[1]);
			if (meta.getTitle() != null)
				target = retitle(target, meta.getTitle());
		}
		Files.copy(part.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		part.delete();
		send(ex, 200, JSON.toString(describe(target)));
	}

	private static String parentOf(File meta) {
		List<ParentReference> parents = meta.getParents();
		return parents == null || parents.isEmpty() ? "root" : parents.get(0).getId();
	}

	private static java.io.File retitle(java.io.File f, String title) throws IOException {
		if (title == null || title.equals(f.getName()))
			return f;
		java.io.File to = new java.io.File(f.getParentFile(), title);
		Files.move(f.toPath(), to.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		return to;
	}

	private static void delete(java.io.File f) {
		java.io.File[] children = f.listFiles();
		if (children != null)
			for (java.io.File c : children)
				delete(c);
		f.delete();
	}

	private static void all(java.io.File dir, List<File> items) {
		java.io.File[] children = dir.listFiles();
		if (children != null)
			for (java.io.File c : children) {
				items.add(describe(c));
				all(c, items);
			}
	}

	private static String idOf(java.io.File f) {
		String rel = root().toPath().relativize(f.toPath()).toString().replace(java.io.File.separatorChar, '/');
		return rel.isEmpty() ? "root"
				: java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(rel.getBytes(StandardCharsets.UTF_8));
	}

	private static java.io.File file(String id) {
		java.io.File f = "root".equals(id) ? root()
				: new java.io.File(root(), new String(java.util.Base64.getUrlDecoder().decode(id), StandardCharsets.UTF_8));
		if (!f.toPath().normalize().startsWith(root().toPath()))
			throw new IllegalArgumentException("bad id " + id);
		return f;
	}

	private static File describe(java.io.File f) {
		String id = idOf(f);
		java.io.File parent = f.getParentFile();
		File d = new File().setKind("drive#file").setId(id).setTitle(f.getName())
				.setModifiedDate(new DateTime(f.lastModified()))
				.setParents(Collections.singletonList(new ParentReference().setId(idOf(parent))
						.setIsRoot(parent.equals(root()))));
		if (f.isDirectory()) {
			d.setMimeType(FOLDER);
		} else {
			// Unlike Drive, which keeps the mimeType sent in the metadata, the type here is
			// guessed from the file name.
			String type = URLConnection.guessContentTypeFromName(f.getName());
			d.setMimeType(type != null ? type : "application/octet-stream");
			d.setFileSize(f.length());
			d.setDownloadUrl(base + "drive/v2/files/" + id + "?alt=media");
		}
		return d;
	}

	/** The id after prefix (URL-decoded), or null for the collection itself. */
	private static String id(String rawPath, String prefix) throws IOException {
		String rest = rawPath.substring(prefix.length());
		if (rest.startsWith("/"))
			rest = rest.substring(1);
		return rest.isEmpty() ? null : URLDecoder.decode(rest, "UTF-8");
	}

	private static Map<String, String> form(String raw) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0)
					map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		return map;
	}

	private static byte[] body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding")))
			in = new GZIPInputStream(in);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;)
			out.write(buf, 0, n);
		return out.toByteArray();
	}

	private static void error(HttpExchange ex, int code, String message) throws IOException {
		send(ex, code, "{\"error\":{\"code\":" + code + ",\"message\":" + JSON.toString(message) + "}}");
	}

	private static void send(HttpExchange ex, int code, String json) throws IOException {
		byte[] data = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(code, data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}
}
