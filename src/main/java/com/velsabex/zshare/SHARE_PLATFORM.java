/*
 * Fixed set of share targets, each carrying a numeric id, a display label and a drawable resource.
 * The ids are explicit constructor values rather than ordinals, so reordering the constants leaves
 * ids 1 to 3 unchanged.
 */
package com.velsabex.zshare;

/**
 * 三方分享平台: the id ZShareActivity tells the platforms apart by, the name and icon of its cell
 * in the share grid.
 */
public enum SHARE_PLATFORM {

    SINA(1, "新浪微博", R.drawable.z_ic_share_sina),
    WX_CIRCLE(2, "微信朋友圈", R.drawable.z_ic_share_wx_circle),
    WX(3, "微信好友", R.drawable.z_ic_share_wx);

    private final int id;
    private final String name;
    private final int resId;

    SHARE_PLATFORM(int id, String name, int resId) {
        this.id = id;
        this.name = name;
        this.resId = resId;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getResId() {
        return resId;
    }
}
