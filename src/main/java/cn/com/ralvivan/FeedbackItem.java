/*
 * Holds one feedback entry that Gson fills from JSON and that can be passed between Android
 * components as a Parcelable. The Parcel constructor reads the six fields in exactly the order
 * writeToParcel writes them, so both must change together or values land in the wrong fields;
 * CREATOR is what Android uses to rebuild instances.
 */
package cn.com.ralvivan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 服务器返回的一条反馈记录
 */
public class FeedbackItem implements Parcelable {
    public static final Creator<FeedbackItem> CREATOR = new Creator<FeedbackItem>() {
        @Override
        public FeedbackItem createFromParcel(Parcel in) {
            return new FeedbackItem(in);
        }

        @Override
        public FeedbackItem[] newArray(int size) {
            return new FeedbackItem[size];
        }
    };
    @SerializedName("msgtype")
    private String type;
    @SerializedName("msg")
    private String message;
    @SerializedName("msgdate")
    private String date;
    @SerializedName("reply")
    private String reply;
    @SerializedName("replydate")
    private String replyDate;
    /**
     * Parsed from the "times" key and stored in the parcel as an int, not a string.
     */
    @SerializedName("times")
    private int replyCount;

    protected FeedbackItem(Parcel in) {
        type = in.readString();
        message = in.readString();
        date = in.readString();
        reply = in.readString();
        replyDate = in.readString();
        replyCount = in.readInt();
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public String getReply() {
        return reply;
    }

    public String getReplyDate() {
        return replyDate;
    }

    public int getReplyCount() {
        return replyCount;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(message);
        dest.writeString(date);
        dest.writeString(reply);
        dest.writeString(replyDate);
        dest.writeInt(replyCount);
    }
}
