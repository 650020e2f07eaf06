/*
 * Groups attribute resource identifiers as int constants, named for RecyclerView layout options,
 * fast-scroll drawables and font settings. The names are in alphabetical order and the values rise
 * with them. Because each one is a static final primitive set from a literal, Java copies the
 * value into every class that reads it. A changed value therefore reaches a caller only once that
 * caller is recompiled.
 */
package ui.resources.ids;

public final class AttrIds {
    public static final int alpha = 2130968632;
    public static final int fastScrollEnabled = 2130968957;
    public static final int fastScrollHorizontalThumbDrawable = 2130968958;
    public static final int fastScrollHorizontalTrackDrawable = 2130968959;
    public static final int fastScrollVerticalThumbDrawable = 2130968960;
    public static final int fastScrollVerticalTrackDrawable = 2130968961;
    public static final int font = 2130968983;
    public static final int fontProviderAuthority = 2130968985;
    public static final int fontProviderCerts = 2130968986;
    public static final int fontProviderFetchStrategy = 2130968987;
    public static final int fontProviderFetchTimeout = 2130968988;
    public static final int fontProviderPackage = 2130968989;
    public static final int fontProviderQuery = 2130968990;
    public static final int fontStyle = 2130968992;
    public static final int fontVariationSettings = 2130968993;
    public static final int fontWeight = 2130968994;
    /**
     * The gaps between values here show that the entries are not consecutive.
     */
    public static final int layoutManager = 2130969078;
    public static final int recyclerViewStyle = 2130969289;
    public static final int reverseLayout = 2130969294;
    public static final int spanCount = 2130969371;
    public static final int stackFromEnd = 2130969379;
    public static final int ttcIndex = 2130969533;
}
