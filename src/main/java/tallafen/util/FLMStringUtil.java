package tallafen.util;

import java.util.StringTokenizer;

public class FLMStringUtil
{
	/**
	 * Splits p_text at every occurrence of any character of p_separator and returns the non-empty
	 * pieces, so "a;b;" gives {"a", "b"}. A null text gives an empty array.
	 */
	public static String[] split(String p_text, String p_separator)
	{
		if (p_text == null)
			return new String[0];
		// Each character of p_separator is a delimiter of its own. Empty pieces are skipped, so
		// ";;a" gives {"a"}.
		StringTokenizer tokenizer = new StringTokenizer(p_text, p_separator);
		// The count is taken before any nextToken call, so it covers every piece.
		String[] pieces = new String[tokenizer.countTokens()];
		for (int i = 0; i < pieces.length; i++)
		{
			pieces[i] = tokenizer.nextToken();
		}
		return pieces;
	}
}
