/*
 * Carries one user feedback submission: meid, type, phone, content and the client's version code,
 * version name and model. It can travel between Android components as a Parcelable, and
 * MarketRepositoryImpl.submitFeedback turns its getters into form fields for the feedback
 * endpoint. The SerializedName keys only affect Gson serialization; the form map in the repository
 * uses its own keys.
 */
package cn.com.ralvivan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 提交反馈
 */

public class FeedbackRequest implements Parcelable {
    /**
     * Android rebuilds instances from a Parcel through CREATOR, which delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<FeedbackRequest> CREATOR = new Creator<FeedbackRequest>() {
        @Override
        public FeedbackRequest createFromParcel(Parcel in) {
            return new FeedbackRequest(in);
        }

        @Override
        public FeedbackRequest[] newArray(int size) {
            return new FeedbackRequest[size];
        }
    };
    /**
     * meid
     */
    @SerializedName("meid")
    private String meid;

    @SerializedName("type")
    private String type;
    /**
     * 手机
     */
    @SerializedName("phone")
    private String phone;

    /**
     * 内容
     */
    @SerializedName("content")
    private String content;

    @SerializedName("pda_vesioncode")
    private  String versionCode;

    @SerializedName("pdaVersionName")
    private String  versionName;

    @SerializedName("pda_model")
    private  String model;

    public FeedbackRequest() {
    }

    /**
     * The read order is meid, type, content, phone, then version code, version name and model,
     * matching writeToParcel; content comes before phone here, unlike the field declarations, and
     * both methods must keep that same order.
     */
    protected FeedbackRequest(Parcel in) {
        meid = in.readString();
        type = in.readString();
        content = in.readString();
        phone = in.readString();
        versionCode=in.readString();
        versionName=in.readString();
        model=in.readString();
    }

    public String getMeid() {
        return meid;
    }

    public void setMeid(String meid) {
        this.meid = meid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getModel() {
        return model;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public void setModel(String model) {
        this.model = model;
    }

    /**
     * The write order must stay identical to the Parcel constructor's read order, because Parcel
     * values carry no names and are matched only by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(meid);
        dest.writeString(type);
        dest.writeString(content);
        dest.writeString(phone);
        dest.writeString(versionCode);
        dest.writeString(versionName);
        dest.writeString(model);

    }
}
