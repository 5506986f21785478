package tallafen.util;

import java.util.ArrayList;

/**
 * An array that grows as elements are added; tallafen's code uses add, get, size and contains.
 */
public class FLMResizableArray extends ArrayList
{
}
