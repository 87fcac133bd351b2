package com.melvivio.nfilter;

/**
 * The package's string decoder and view recycler, {@link CallRecord#decodeString(String)} and
 * {@link CallRecord#recycle2(android.view.View)}, under the name most of its callers use.
 */
public class ViewRecycler extends CallRecord {

	private ViewRecycler() {

	}
}
