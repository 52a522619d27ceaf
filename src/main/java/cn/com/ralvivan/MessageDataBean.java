/*
 * Holds one server message as decoded by Gson: sort, goal, id, content, title, two extra fields,
 * source and time as strings plus an int version. It can travel between components as a
 * Parcelable. Only goal, content, title and time have getters here; the other fields show up only
 * in toString and in the Parcel.
 */
package cn.com.ralvivan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class MessageDataBean implements Parcelable {
    /**
     * Android rebuilds instances from a Parcel through CREATOR, which delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<MessageDataBean> CREATOR = new Creator<MessageDataBean>() {
        @Override
        public MessageDataBean createFromParcel(Parcel in) {
            return new MessageDataBean(in);
        }

        @Override
        public MessageDataBean[] newArray(int size) {
            return new MessageDataBean[size];
        }
    };

    /**
     * 类型
     */
    @SerializedName("sort")
    private String sort;
    /**
     * 指定目的
     */
    @SerializedName("goal")
    private String goal;
    /**
     * 消息的id
     */
    @SerializedName("id")
    private String messageId;

    @SerializedName("content")
    private String content;

    @SerializedName("title")
    private String title;

    @SerializedName("other1")
    private String other1;

    @SerializedName("other2")
    private String other2;

    @SerializedName("source")
    private String source;

    @SerializedName("time")
    private String time;

    /**
     * version is an int, so Gson expects a number for this key, and a reply without it leaves 0.
     */
    @SerializedName("version")
    private int version;

    public MessageDataBean() {
    }

    /**
     * Nine strings are read and then one int, in exactly the order writeToParcel writes them;
     * moving any one shifts every later value.
     */
    protected MessageDataBean(Parcel in) {
        sort = in.readString();
        goal = in.readString();
        messageId = in.readString();
        content = in.readString();
        title = in.readString();
        other1 = in.readString();
        other2 = in.readString();
        source = in.readString();
        time = in.readString();
        version = in.readInt();
    }

    public String getGoal() {
        return goal;
    }

    public String getContent() {
        return content;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "MessageDataBean{" +
                "sort='" + sort + '\'' +
                ", goal='" + goal + '\'' +
                ", id='" + messageId + '\'' +
                ", content='" + content + '\'' +
                ", title='" + title + '\'' +
                ", other1='" + other1 + '\'' +
                ", other2='" + other2 + '\'' +
                ", source='" + source + '\'' +
                ", time='" + time + '\'' +
                ", version=" + version +
                '}';
    }

    /**
     * Must mirror the Parcel constructor field for field, ending with the int version.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(sort);
        dest.writeString(goal);
        dest.writeString(messageId);
        dest.writeString(content);
        dest.writeString(title);
        dest.writeString(other1);
        dest.writeString(other2);
        dest.writeString(source);
        dest.writeString(time);
        dest.writeInt(version);
    }
}
