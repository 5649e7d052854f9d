/*
 * Reads and rewrites the app's config file in the activity's files directory, and works only with
 * the lines that start with HistoryFile. loadHistory collects those lines into one shared vector.
 * updateHistory cuts matching entries down to their key and writes the whole file back. Both
 * methods read the file as UTF-8 in a single read.
 */
package garlera.applications.allmakers;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

public final class HistoryStore {
	/**
	 * Shared by every loadHistory call: it is cleared, refilled and returned as the same instance,
	 * so a result a caller kept from an earlier load changes on the next one.
	 */
	private static Vector<String> history = new Vector<String>();
	public static final byte[] PNG_SIGNATURE = new byte[] { (byte) 0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A };
	
	public static Vector<String> loadHistory() {
		history.clear();
		String lines[] = null;
		File file = new File(AppUtils.getActivity().getFilesDir(), GarleRaActivity.getInstance().getConfigPath());
		InputStreamReader reader = null;
		
			try{ // Using a InputStreamReader and manually indicating UTF-8.
				reader = new InputStreamReader(new FileInputStream(file), "UTF-8");

				// Sized by the file's byte count, which is never less than its UTF-8 character
				// count, so one buffer holds the whole text.
				char[] chars = new char[(int)file.length()];
				int count = reader.read(chars);
				// Use only the characters actually read; multi-byte UTF-8 leaves the rest of the buffer unused
				lines = (new String(chars, 0, Math.max(count, 0))).split(System.getProperty("line.separator"));
				for(String line : lines){
					if( line.startsWith("HistoryFile") ){
						Log.d("HistroyFragment", line);
						// When a \r\n file is split on a \n separator, each line keeps a trailing
						// \r, so it is cut off before the entry is stored.
						int pos = line.indexOf("\r");
						if(pos != -1)
							history.add(line.substring(0, pos));
						else
							history.add(line);
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (reader != null)
					try {
						reader.close();
					} catch (IOException e) {
					}
			}

		return history;
	}
	
	public static boolean updateHistory(String entryInfo, String path) {
		boolean ret = false;
		String outTxt = "";
		File file = new File(AppUtils.getActivity().getFilesDir(), GarleRaActivity.getInstance().getConfigPath());
		
			try{ // Using a InputStreamReader and manually indicating UTF-8.
				InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");

				char[] chars = new char[(int)file.length()];
				int count = reader.read(chars);
				reader.close();
				// Use only the characters actually read; multi-byte UTF-8 leaves the rest of the buffer unused
				String[] strings = (new String(chars, 0, Math.max(count, 0))).split("\r\n");
				for (String line : strings) {
					if (line.startsWith("HistoryFile")) {											
						// An entry matches when it ends with *entryInfo, contains *path*, or
						// entryInfo is DELETE_ALL. A match keeps only its key and the '=', so
						// HistoryFile1=x*y becomes HistoryFile1=.
						if (line.endsWith("*" + entryInfo) || line.contains("*" + path + "*") || entryInfo.equals("DELETE_ALL")) {
							int pos = line.indexOf("=");
							// A matching line without '=' returns false before anything is
							// written, so the file stays as it was.
							if(pos != -1)
								line = line.substring(0, pos + 1);
							else
								return ret;
						}

					}
					outTxt += line + "\r\n";
				}
			
				Log.d("HistroyFragment", outTxt);
				// Overwrites the file with the rebuilt text; every line, the last included, ends
				// in \r\n.
				FileWriter historyWriter = new FileWriter(file.getAbsolutePath());
				historyWriter.write(outTxt);
				historyWriter.close();
				ret = true;
			} catch(Exception ex){
				ex.printStackTrace();
			} 
		return ret;
	}
}
