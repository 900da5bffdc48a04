// Stand-in for the options of the tutorial (showcase) overlay library the app calls.
package com.b.a.a;

public class l {
	/** Whether the overlay blocks touches to the app under it. */
	public boolean f = true;
}
