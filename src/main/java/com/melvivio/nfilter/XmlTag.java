package com.melvivio.nfilter;

/**
 * Element names of the key file read by {@link XmlTextHandler}.
 */
public enum XmlTag
{
	g
}
