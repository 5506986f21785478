package tallafen.util;

import java.util.HashMap;

/**
 * Maps keys to values; tallafen's code uses only put and get.
 */
public class FLMHashMap extends HashMap
{
}
