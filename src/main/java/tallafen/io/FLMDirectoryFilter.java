package tallafen.io;

import java.io.File;
import java.io.FilenameFilter;

/**
 * <b>DirectoryFilter</b> accepts only directories.<br>
 */
public class FLMDirectoryFilter implements FilenameFilter {

	/**
	 * Accepts a File if <i>p_dir/p_name</i> is a directory.<br>
	 * @param p_dir the directory to start with
	 * @param p_name the filename to get the path from
	 * @return <b>true</b> : If <i>p_dir/p_name</i> is a directory <br> <b>false</b> : If <i>p_dir/p_name</i> is not a directory
	 */
	public boolean accept(File p_dir, String p_name) {
		// p_name is resolved against p_dir. A path that does not exist and an ordinary file both
		// give false.
		if (new File(p_dir, p_name).isDirectory())
			return true;
		else
			return false;
	}

}
