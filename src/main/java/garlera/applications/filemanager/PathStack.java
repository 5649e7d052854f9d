/*
 * Tracks the current folder path as two parallel stacks, one of path segments and one of display
 * titles, kept the same length by push and navigate. navigate compares the segment count of a
 * slash-separated path with the stack depth. From that it decides whether the user went one level
 * down, one level up, or stayed, and returns the title to show.
 */
package garlera.applications.filemanager;

import java.util.Vector;

public final class PathStack {
    Vector<String> segments = new Vector<String>();
    Vector<String> titles = new Vector<String>();

    public void reset() {
      segments.clear();
      titles.clear();
    }

    public void push(String segment, String title) {
      segments.add(segment);
      titles.add(title);
    }

    /**
     * The given vectors are adopted directly; they must have equal lengths to keep the two stacks
     * aligned.
     */
    public void restore(Vector<String> s, Vector<String> t) {
      segments = s;
      titles = t;
    }

    public String currentTitle() {
      return segments.size() > 0 ? titles.get(segments.size() - 1) : null;
    }

    public String navigate(String path, String folderName) {
      String[] sub = path.split("/");
      // Example: with stack ["a","b"], the path "a/b/c" splits into 3 parts, one more than the
      // depth, so "c" is pushed with the folder name.
      if (sub.length == segments.size() + 1) {
        push(sub[sub.length - 1], folderName);
        return folderName;
      } else if (sub.length == segments.size() - 1 && folderName.length() == 0) {
        segments.removeElementAt(segments.size() - 1);
        titles.removeElementAt(titles.size() - 1);
        return titles.get(titles.size() - 1);
      } else if (sub.length == segments.size() && path.equals(toString())) {
        return currentTitle();
      } else {
        // null tells the caller the path fits none of the three cases.
        return null;
      }
    }

    public String currentSegment() {
      return segments.size() > 0 ? segments.get(segments.size() - 1) : null;
    }

    public String parentTitle() {
      return segments.size() > 1 ? titles.get(segments.size() - 2) : null;
    }

    @Override
    public String toString() {
      String out = "";
      for (int i = 0; i < segments.size(); ++i)
        out += (i == 0 ? "" : "/") + segments.get(i);
      return out;
    }
  }
