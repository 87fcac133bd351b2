package com.melvivio.nfilter;

/**
 * Resource types looked up by name by the character keypads.
 */
public enum ResourceType
{
	DRAWABLE, ID, LAYOUT, J
}
