/*
 * A plain holder for one im_message row, filled through setters and carried between components
 * either by Java serialization or as an Android Parcel. writeToParcel and the Parcel constructor
 * form a pair: they write and read the same twenty-four values in the same order. A Parcel holds
 * no field names, so a field added to one side must be added to the other at the same position. If
 * it is not, every later value is read into the wrong field.
 */
package cn.com.pelrovio.projectk.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * One chat message or app notification, stored in table im_message. Field names are the column
 * names the raw SQL in IMDbHelper uses, so the message type lives in column "type" and the app id
 * in column "app_id".
 */
@Table(name = "im_message")
public class ImMessage implements Serializable, Parcelable {
	/**
	 * Generated on insert; saveBindingId writes it back.
	 */
	@Id
	private int id;
	private String msgId;
	/** Milliseconds since the epoch, as the IM SDK reports it. */
	private long dateTime;
	/** "send", "receive" or "draft"; null for group notices. */
	private String direction;
	/** "0" for app notifications. */
	private String senderId;
	private String senderName;
	/** A group id starting with "G", or a member id. */
	private String receiveId;
	private String receiveName;
	/**
	 * An int, so a message that was never given an app holds 0 here rather than null.
	 */
	private int app_id;
	private String jsonData;
	/** "txt", "img", "voice", "file", "video", "location", or a notice: "kick", "exit", "join", "invite". */
	private String type;
	/** "sending", "success", "failed" or "receive". */
	private String status;
	private String text;
	private String avatar;
	private String url;
	private String thumbnailUrl;
	private String originImgUrl;
	private String localPath;
	private String fileName;
	private String fileExt;
	private long fileLength;
	/** Voice length in seconds. */
	private int duration;
	/**
	 * An int rather than a boolean; nothing in this class limits it to 0 or 1, so it stores
	 * whatever the caller sets.
	 */
	private int isRead;
	/** 1 once the file is downloaded. */
	private int downloadStatus;

	/**
	 * Leaves every String null and every number 0 until a setter runs, so a new object has id 0
	 * until it is saved.
	 */
	public ImMessage() {
	}

	/**
	 * Returns 0 for a message that has not yet been saved and has not had setId called.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public long getDateTime() {
		return dateTime;
	}

	public void setDateTime(long dateTime) {
		this.dateTime = dateTime;
	}

	public String getDirection() {
		return direction;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getReceiveId() {
		return receiveId;
	}

	public void setReceiveId(String receiveId) {
		this.receiveId = receiveId;
	}

	public String getReceiveName() {
		return receiveName;
	}

	public void setReceiveName(String receiveName) {
		this.receiveName = receiveName;
	}

	/**
	 * The accessor pair is named getAppId/setAppId, while the field keeps the underscore name of
	 * its column.
	 */
	public int getAppId() {
		return app_id;
	}

	public void setAppId(int appId) {
		this.app_id = appId;
	}

	public String getJsonData() {
		return jsonData;
	}

	public void setJsonData(String jsonData) {
		this.jsonData = jsonData;
	}

	/**
	 * Reads the field type; the accessors use the name MsgType, while the field keeps the column
	 * name.
	 */
	public String getMsgType() {
		return type;
	}

	public void setMsgType(String msgType) {
		this.type = msgType;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getOriginImgUrl() {
		return originImgUrl;
	}

	public void setOriginImgUrl(String originImgUrl) {
		this.originImgUrl = originImgUrl;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileExt() {
		return fileExt;
	}

	public void setFileExt(String fileExt) {
		this.fileExt = fileExt;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}

	public void setDownloadStatus(int downloadStatus) {
		this.downloadStatus = downloadStatus;
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Writes every field; the Parcel constructor reads them back in the same order.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString records a null as null, so the Parcel constructor's readString gives null
		// back for unset text fields.
		dest.writeInt(id);
		dest.writeString(msgId);
		// dateTime goes out as a long and comes back with readLong. A writeInt on one side and
		// readLong on the other would shift every later value.
		dest.writeLong(dateTime);
		dest.writeString(direction);
		dest.writeString(senderId);
		dest.writeString(senderName);
		dest.writeString(receiveId);
		dest.writeString(receiveName);
		dest.writeInt(app_id);
		dest.writeString(jsonData);
		dest.writeString(type);
		dest.writeString(status);
		dest.writeString(text);
		dest.writeString(avatar);
		dest.writeString(url);
		dest.writeString(thumbnailUrl);
		dest.writeString(originImgUrl);
		dest.writeString(localPath);
		dest.writeString(fileName);
		dest.writeString(fileExt);
		// fileLength is the second long in the stream; it must stay paired with readLong in the
		// constructor at the same position.
		dest.writeLong(fileLength);
		dest.writeInt(duration);
		dest.writeInt(isRead);
		dest.writeInt(downloadStatus);
	}

	/**
	 * Reads the twenty-four values in writeToParcel's order. It is protected, so outside code
	 * rebuilds an ImMessage through CREATOR.
	 */
	protected ImMessage(Parcel in) {
		id = in.readInt();
		msgId = in.readString();
		dateTime = in.readLong();
		direction = in.readString();
		senderId = in.readString();
		senderName = in.readString();
		receiveId = in.readString();
		receiveName = in.readString();
		app_id = in.readInt();
		jsonData = in.readString();
		// The message type comes back into field type at the same position as writeString(type)
		// above.
		type = in.readString();
		status = in.readString();
		text = in.readString();
		avatar = in.readString();
		url = in.readString();
		thumbnailUrl = in.readString();
		originImgUrl = in.readString();
		localPath = in.readString();
		fileName = in.readString();
		fileExt = in.readString();
		fileLength = in.readLong();
		duration = in.readInt();
		isRead = in.readInt();
		downloadStatus = in.readInt();
	}

	/**
	 * Android looks up this static field by name to rebuild an ImMessage from a Parcel.
	 * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
	 * of nulls.
	 */
	public static final Creator<ImMessage> CREATOR = new Creator<ImMessage>() {
		@Override
		public ImMessage createFromParcel(Parcel in) {
			return new ImMessage(in);
		}

		@Override
		public ImMessage[] newArray(int size) {
			return new ImMessage[size];
		}
	};
}
