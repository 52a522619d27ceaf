/*
 * Stores one received notification as a row of the NotificationBean table through ORMLite: the
 * notification id, a read flag and the message body text. It is also Parcelable, with the read
 * flag sent as a single byte. NotifyListPresenter loads these rows for display and marks one as
 * read when it is opened.
 */
package cn.com.ralvivan;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 通知消息
 */

@DatabaseTable(tableName = "NotificationBean")
public final class NotificationBean extends BaseEntity implements Parcelable {

    public static final Creator<NotificationBean> CREATOR = new Creator<NotificationBean>() {
        @Override
        public NotificationBean createFromParcel(Parcel in) {
            return new NotificationBean(in);
        }

        @Override
        public NotificationBean[] newArray(int size) {
            return new NotificationBean[size];
        }
    };

    @DatabaseField(columnName = "NOTIFICATION_ID", dataType = DataType.INTEGER)
    private int notificationId;



    /**
     * The column is non-null and the field starts as false, so a new instance counts as unread
     * until setRead(true).
     */
    @DatabaseField(columnName = "IS_READ", dataType = DataType.BOOLEAN, canBeNull = false)
    private boolean isRead = false;

    @DatabaseField(columnName = "MSG_BODY", dataType = DataType.STRING)
    private String data;


    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public boolean isRead() {
        return isRead;
    }

    public String getData() {
        return data;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public NotificationBean() {

    }

    /**
     * The boolean comes back from one byte, where any nonzero value means read; the order flag,
     * body, id matches writeToParcel.
     */
    protected NotificationBean(Parcel in) {
        isRead = in.readByte() != 0;
        data=in.readString();
        notificationId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "NotificationBean{" +
                "isRead=" + isRead +
                ", data='" + data + '\'' +
                ", notificationId=" + notificationId +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes 1 for read and 0 for unread.
        dest.writeByte((byte) (isRead ? 1 : 0));
        dest.writeString(data);
        dest.writeInt(notificationId);

    }
}
