/*
 * Holds the three values of a batch change, method, meid and batch, and can be passed between
 * Android components as a Parcelable. MarketRepositoryImpl.submitBatch copies them into the form
 * map sent to the modify-batch endpoint.
 */
package cn.com.ralvivan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 提交产品线批次修改
 */

public class BatchSubmitRequest implements Parcelable {
    /**
     * Android rebuilds instances from a Parcel through CREATOR, which delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<BatchSubmitRequest> CREATOR = new Creator<BatchSubmitRequest>() {
        @Override
        public BatchSubmitRequest createFromParcel(Parcel in) {
            return new BatchSubmitRequest(in);
        }

        @Override
        public BatchSubmitRequest[] newArray(int size) {
            return new BatchSubmitRequest[size];
        }
    };
    @SerializedName("method")
    private String method;
    @SerializedName("meid")
    private String meid;
    /**
     * The JSON name is bat, the same key the repository uses in the form map.
     */
    @SerializedName("bat")
    private String batch;

    public BatchSubmitRequest() {

    }

    /**
     * Fields are read in the order writeToParcel writes them, method, meid, batch; changing one
     * order without the other silently swaps values.
     */
    protected BatchSubmitRequest(Parcel in) {
        method = in.readString();
        meid = in.readString();
        batch = in.readString();
    }

    public String getBatch() {
        return batch;
    }

    public void setBatch(String batch) {
        this.batch = batch;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMeid() {
        return meid;
    }

    public void setMeid(String meid) {
        this.meid = meid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(method);
        dest.writeString(meid);
        dest.writeString(batch);
    }
}
