package cn.com.pelrovio.projectk.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;

/**
 * One conversation of the message list, stored in table im_message_item. Field names are the
 * column names the raw SQL in IMDbHelper uses.
 */
@Table(name = "im_message_item")
public class ImMessageItem implements Parcelable {
	/**
	 * The other side: a member id, a group id starting with "G", or an app id for notifications.
	 * Set by the caller; saving again replaces the row.
	 */
	@Id
	@NoAutoIncrement
	private String toId;
	private String senderId;
	private String name;
	private String group_id;
	private int type;
	private String appName;
	private String lastMessage;
	private int unreadNum;
	/** Seconds since the epoch, unlike ImMessage's milliseconds. */
	private long dateTime;
	private String dateTimeString;
	/** 1 when pinned to the top. */
	private int isTop;
	/** When it was pinned, in milliseconds; 0 when not pinned. */
	private long topTimeMillis;
	/** 1 when muted. */
	private int silence;
	private String background;
	/** 1 when removed from the list. */
	private int isDel;

	public ImMessageItem() {
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public void setLastMessage(String lastMessage) {
		this.lastMessage = lastMessage;
	}

	public int getUnreadNum() {
		return unreadNum;
	}

	public void setUnreadNum(int unreadNum) {
		this.unreadNum = unreadNum;
	}

	public long getDateTime() {
		return dateTime;
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}

	public void setDateTimeString(String dateTimeString) {
		this.dateTimeString = dateTimeString;
	}

	public int getIsTop() {
		return isTop;
	}

	public void setIsTop(int isTop) {
		this.isTop = isTop;
	}

	public void setTopTimeMillis(long topTimeMillis) {
		this.topTimeMillis = topTimeMillis;
	}

	public int getSilence() {
		return silence;
	}

	public void setSilence(int silence) {
		this.silence = silence;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public void setIsDel(int isDel) {
		this.isDel = isDel;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes every field; the Parcel constructor reads them back in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(toId);
		dest.writeString(senderId);
		dest.writeString(name);
		dest.writeString(group_id);
		dest.writeInt(type);
		dest.writeString(appName);
		dest.writeString(lastMessage);
		dest.writeInt(unreadNum);
		dest.writeLong(dateTime);
		dest.writeString(dateTimeString);
		dest.writeInt(isTop);
		dest.writeLong(topTimeMillis);
		dest.writeInt(silence);
		dest.writeString(background);
		dest.writeInt(isDel);
	}

	protected ImMessageItem(Parcel in) {
		toId = in.readString();
		senderId = in.readString();
		name = in.readString();
		group_id = in.readString();
		type = in.readInt();
		appName = in.readString();
		lastMessage = in.readString();
		unreadNum = in.readInt();
		dateTime = in.readLong();
		dateTimeString = in.readString();
		isTop = in.readInt();
		topTimeMillis = in.readLong();
		silence = in.readInt();
		background = in.readString();
		isDel = in.readInt();
	}

	public static final Creator<ImMessageItem> CREATOR = new Creator<ImMessageItem>() {
		@Override
		public ImMessageItem createFromParcel(Parcel in) {
			return new ImMessageItem(in);
		}

		@Override
		public ImMessageItem[] newArray(int size) {
			return new ImMessageItem[size];
		}
	};
}
