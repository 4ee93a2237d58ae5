package c.e.c.d;

import json.bind.h;
import c.e.c.b.s;

/**
 * Helpers for promoting name to values when parsing JSON.
 */
public final class a_2 extends s {

	@Override
	public void a(b_2 reader) {
		// Readers of type h do this step themselves, skipping the code mapping below.
		if (reader instanceof h) {
			((h) reader).y();
			return;
		}

		// peek if nothing is buffered yet, then turn the buffered name token into its value token
		int p = reader.i;
		if (p == 0) {
			p = reader.d();
		}
		int r;
		// Only codes 13, 12 and 14 are accepted, becoming 9, 8 and 10; any other code throws
		// before reader.i is changed.
		if (p == 13) {
			r = 9;
		} else if (p == 12) {
			r = 8;
		} else if (p == 14) {
			r = 10;
		} else {
			throw new IllegalStateException(
					"Expected a name but was " + reader.s() + b_2.a(reader));
		}
		reader.i = r;
	}
}
