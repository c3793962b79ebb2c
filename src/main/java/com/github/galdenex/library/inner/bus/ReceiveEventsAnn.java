/*
 * Wraps a ReceiveEvents annotation and exposes its name values as an array, read through the
 * inherited getElement when hackSuccess() passes, otherwise from the annotation itself.
 */
package com.github.galdenex.library.inner.bus;

import com.github.galdenex.library.ann.ReceiveEvents;
import com.github.galdenex.library.inner.base.Ann;

public final class ReceiveEventsAnn extends Ann<ReceiveEvents> {
	public final String[] names;

	public static boolean isEmpty(CharSequence cs) {
		return cs == null || cs.length() == 0;
	}

	public ReceiveEventsAnn(ReceiveEvents rawAnnotation) {
		super(rawAnnotation);
		String[] in;
		if (hackSuccess()) {
			in = (String[]) getElement("name");
			cleanup();
		} else {
			in = rawAnnotation.name();
		}
		// A lone empty name such as {""} becomes an empty array; any other array, even {"", "x"},
		// is kept unchanged.
		names = in.length != 1 || !isEmpty(in[0]) ? in : new String[] {};
	}
}
