/*
 * ORMLite maps each annotated field to a column of t_adv, and BaseEntry supplies the rest. Every
 * field starts as an empty string, so a newly built advert holds "" rather than null.
 */
package com.velsabex.c1952d.entry;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The launch screen's advert: its image, link, display window (epoch ms) and seconds shown.
 */
@DatabaseTable(tableName = "t_adv")
public class AdvEntry extends BaseEntry {
    private static final long serialVersionUID = 1L;

    @DatabaseField
    public String imageurl = "";
    @DatabaseField
    public String clickurl = "";
    @DatabaseField
    public String startime = "";
    @DatabaseField
    public String endtime = "";
    @DatabaseField
    public String isclick = "";
    @DatabaseField
    public String dispalysecond = "";
    @DatabaseField
    public String wx_title = "";
    @DatabaseField
    public String wx_content = "";
    @DatabaseField
    public String wx_img_url = "";
}
