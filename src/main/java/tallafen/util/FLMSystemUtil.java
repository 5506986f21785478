package tallafen.util;

public class FLMSystemUtil
{
	/**
	 * Tells whether this platform can start another program. The Java of EPOC could not, every
	 * other platform can.
	 */
	public static boolean canExec()
	{
		// Matches EPOC anywhere in the name, in any letter case.
		return System.getProperty("os.name").toUpperCase().indexOf("EPOC") == -1;
	}
}
