/*
 * String key constants, each equal to its own name, grouped by ad kind: general request fields,
 * video fields, and width and height pairs for banner, information and interaction ads.
 */
package com.pelvotia.lib;

public class GameAdInfo {
    public static final String AdType = "AdType";
    public static final String AdWay = "AdWay";
    public static final String UserID = "UserID";
    public static final String GUID = "GUID";
    public static final String AdInit = "AdInit";

    public static final String Video = "Video";
	public static final String VideoOrientation = "VideoOrientation";
    public static final String VideoCode = "VideoCode";

    public static final String BannerWidth = "BannerWidth";
    public static final String BannerHeight = "BannerHeight";

    public static final String InformationWidth = "InformationWidth";
    public static final String InformationHeight = "InformationHeight";

    public static final String InteractionWidth = "InteractionWidth";
    public static final String InteractionHeight = "InteractionHeight";
}
