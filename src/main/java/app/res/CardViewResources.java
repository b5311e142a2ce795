/*
 * Holds four fixed int constants named after card view variants; nothing here computes or checks
 * them.
 */
package app.res;

public final class CardViewResources {
	public static final int Base_CardView = 2131755023;
	public static final int CardView = 2131755279;
	public static final int CardView_Dark = 2131755280;
	public static final int CardView_Light = 2131755281;
}
