package tallafen.io;

import tallafen.util.FLMResizableArray;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Matches file names against a filter that may contain '*'. Matching ignores case, except for the
 * plain "*" and "*.*" filters.
 */
public class FLMFilenameFilter implements FilenameFilter {

	private String filterString;

	public FLMFilenameFilter(String p_filterString) {
		filterString = p_filterString;
	}

	public String getFilterString() {
		return filterString;
	}

	public void setFilterString(String p_filterString) {
		filterString = p_filterString;
	}

	public boolean accept(File directory, String fileName) {
		// A lone "*" accepts every name, including names without a dot.
		if (filterString.equals("*")) {
			return true;
		} else if (filterString.equals("*.*")) {
			// Accept all files containing '.'
			if (fileName.indexOf(".") != -1) {
				return true;
			} else {
				return false;
			}
		} else if (filterString.indexOf("*") == -1) {
			// Accept all files equal to the filter 'test.txt'
			return fileName.equalsIgnoreCase(filterString);
		} else {
			// Get the positions of the '*'
			FLMResizableArray stars = new FLMResizableArray();
			// The star positions are collected first, so the text between stars can be cut out
			// with substring.
			char[] filterChars = filterString.toCharArray();
			for (int i = 0; i < filterChars.length; i++) {
				if (filterChars[i] == '*') {
					stars.add(new Integer(i));
				}
			}
			// Analyze filter
			if (stars.size() == 1) {
				// Start with filter string to position of '*'
				// End with filter string from position of '*' to end of filter
				int starPos = ((Integer) stars.get(0)).intValue();
				// With one star, the text before it must be a prefix and the text after it a
				// suffix, and the two may not overlap. Example: "*.txt" gives prefix "" and
				// suffix ".TXT", so "Notes.TXT" matches.
				if (fileName.length() >= filterString.length() - 1
					&& fileName.toUpperCase().startsWith(filterString.substring(0, starPos).toUpperCase())
					&& fileName.toUpperCase().endsWith(filterString.substring(starPos + 1).toUpperCase())) {
						return true;
				} else {
					return false;
				}
			} else if (stars.size() > 1) {
				// Start with substring from filter from 0 to position of first star accept the occurence
				// Any following substring found in the filter from the position of one start to the position of the next star
				// will be accepted.
				// Don't accept the substring before the star
				int oldStarPos = 0;
				int starPos = ((Integer) stars.get(0)).intValue();
				if (fileName.toUpperCase().startsWith(filterString.substring(oldStarPos, starPos).toUpperCase())) {
					oldStarPos = starPos + 1;
				} else {
					return false;
				}
				// Check all following stars, searching from the end of the prefix
				int lastPos = starPos;
				for (int i = 1; i < stars.size(); i++) {
					starPos = ((Integer) stars.get(i)).intValue();
					// Each middle segment is searched from the end of the previous match, so
					// segments must appear in the filter's order. Example: "a*b*c" requires "B" to
					// be found before checking the suffix "C".
					int foundPos = fileName.toUpperCase().indexOf(filterString.substring(oldStarPos, starPos).toUpperCase(), lastPos);
					if (foundPos >= 0) {
						lastPos = foundPos + (starPos - oldStarPos);
					} else {
						return false;
					}
					oldStarPos = starPos + 1;
				}
				// End with filter string from position of last '*' to end of filter, after the last match
				if (fileName.length() - (filterString.length() - oldStarPos) >= lastPos
					&& fileName.toUpperCase().endsWith(filterString.substring(oldStarPos).toUpperCase())) {
					return true;
				} else {
					return false;
				}
			}
		}
		return false;
	}

}
