// Stand-in for the tutorial (showcase) overlay library's listener the app implements:
// told when the overlay has been dismissed.
package com.b.a.a;

public interface m {
	void a(h showcaseView);
}
