/*
 * Holds one push message's eight string fields and can write them into a Parcel and read them
 * back. writeToParcel and the Parcel constructor must handle the fields in the same order, because
 * a Parcel stores values without names; CREATOR is the factory Android looks up to rebuild the
 * object on the receiving side.
 */
package com.evnezo.mobile.GCM;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One push message as GCMListenerService reads it. Parcelable, so it travels in an Intent to the
 * message screen.
 */
public class PushMessage_Bean implements Parcelable {

	private String type;
	private String uid;
	private String topic;
	private String title;
	private String content;
	private String content_url;
	private String content_image_url;
	private String big_image_url;

	public PushMessage_Bean() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes; a field added to one must go in at the same
	 * position in the other, or every later field shifts by one. Null strings come back as null.
	 */
	protected PushMessage_Bean(Parcel in) {
		type = in.readString();
		uid = in.readString();
		topic = in.readString();
		title = in.readString();
		content = in.readString();
		content_url = in.readString();
		content_image_url = in.readString();
		big_image_url = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(type);
		dest.writeString(uid);
		dest.writeString(topic);
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(content_url);
		dest.writeString(content_image_url);
		dest.writeString(big_image_url);
	}

	@Override
	public int describeContents() {
		// 0 because the parcel carries no file descriptors.
		return 0;
	}

	/**
	 * Android finds this factory by the field name CREATOR, so it must stay public, static and
	 * named so.
	 */
	public static final Creator<PushMessage_Bean> CREATOR = new Creator<PushMessage_Bean>() {
		@Override
		public PushMessage_Bean createFromParcel(Parcel in) {
			return new PushMessage_Bean(in);
		}

		@Override
		public PushMessage_Bean[] newArray(int size) {
			return new PushMessage_Bean[size];
		}
	};

	public void setType(String type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent_url() {
		return content_url;
	}

	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}

	public void setContent_image_url(String content_image_url) {
		this.content_image_url = content_image_url;
	}

	public String getBig_image_url() {
		return big_image_url;
	}

	public void setBig_image_url(String big_image_url) {
		this.big_image_url = big_image_url;
	}
}
