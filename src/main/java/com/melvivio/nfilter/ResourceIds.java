package com.melvivio.nfilter;

/**
 * Resource types looked up by name through {@link NFilterView#getIdentifier(String, ResourceIds)}.
 */
public enum ResourceIds
{
	DRAWABLE, ID, g
}
