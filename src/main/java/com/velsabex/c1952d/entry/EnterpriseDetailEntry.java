/*
 * Extends EnterpriseEntry with detail and share fields that are stored in table tb_adv, filled
 * from JSON and passed between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor move the eleven fields declared here in one fixed order. The inherited deaID,
 * serviceDesc and id are not written, so a copy rebuilt from a Parcel holds null for the first two
 * and 0 for id.
 */
package com.velsabex.c1952d.entry;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_adv")
public class EnterpriseDetailEntry extends EnterpriseEntry implements Parcelable {

	@Expose
	@SerializedName("dea_name")
	@DatabaseField
	public String deaName;

	@Expose
	@SerializedName("protocol_url")
	@DatabaseField
	public String protocolURL;

	@Expose
	@SerializedName("share_starttime")
	@DatabaseField
	public String share_starttime;

	@Expose
	@SerializedName("share_endtime")
	@DatabaseField
	public String share_endtime;

	@Expose
	@SerializedName("share_cancel_flag")
	@DatabaseField
	public String share_cancel_flag;

	@Expose
	@SerializedName("public_key")
	@DatabaseField
	public String publicKey;

	@Expose
	@SerializedName("thumbnailUrl")
	@DatabaseField
	public String thumbnailUrl;

	@Expose
	@SerializedName("dea_pic_url")
	@DatabaseField
	public String deaPicUrl;

	@Expose
	@SerializedName("share_type")
	@DatabaseField
	public String share_type;

	@Expose
	@SerializedName("share_status")
	@DatabaseField
	public String share_status;

	@Expose
	@SerializedName("share_support")
	@DatabaseField
	public String share_support = "1";

	/**
	 * CREATOR is the static field Android reads to rebuild instances from a Parcel.
	 */
	public static final Creator<EnterpriseDetailEntry> CREATOR = new Creator<EnterpriseDetailEntry>() {
		@Override
		public EnterpriseDetailEntry createFromParcel(Parcel in) {
			return new EnterpriseDetailEntry(in);
		}

		@Override
		public EnterpriseDetailEntry[] newArray(int size) {
			return new EnterpriseDetailEntry[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Reads must follow writeToParcel's exact order, so a new field has to go at the same position
	 * in both; share_support takes the parcelled value, replacing its default of 1.
	 */
	protected EnterpriseDetailEntry(Parcel in) {
		deaName = in.readString();
		protocolURL = in.readString();
		share_starttime = in.readString();
		share_endtime = in.readString();
		share_cancel_flag = in.readString();
		publicKey = in.readString();
		thumbnailUrl = in.readString();
		deaPicUrl = in.readString();
		share_type = in.readString();
		share_status = in.readString();
		share_support = in.readString();
	}

	/**
	 * Keeps a no-argument constructor, which the Parcel constructor would otherwise remove;
	 * ORMLite needs one, and Gson uses it so defaults such as share_support apply.
	 */
	public EnterpriseDetailEntry() {
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.deaName);
		dest.writeString(this.protocolURL);
		dest.writeString(this.share_starttime);
		dest.writeString(this.share_endtime);
		dest.writeString(this.share_cancel_flag);
		dest.writeString(this.publicKey);
		dest.writeString(this.thumbnailUrl);
		dest.writeString(this.deaPicUrl);
		dest.writeString(this.share_type);
		dest.writeString(this.share_status);
		dest.writeString(this.share_support);
	}

}
