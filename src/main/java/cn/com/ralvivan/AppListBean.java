/*
 * Request payload of five strings that Gson serializes under the keys meid, method, str_apps, name
 * and isCloud, and that components can pass to each other as a Parcelable. The parcel constructor
 * reads the strings in the order writeToParcel writes them, so adding or moving a field means
 * editing both in step.
 */
package cn.com.ralvivan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AppListBean implements Parcelable {
    public static final  Creator<AppListBean> CREATOR = new Creator<AppListBean>() {
        @Override
        public AppListBean createFromParcel(Parcel in) {
            return new AppListBean(in);
        }

        @Override
        public AppListBean[] newArray(int size) {
            return new AppListBean[size];
        }
    };
    @SerializedName("meid")
    private String meid;
    @SerializedName("method")
    private String method;
    /**
     * Kept as a single string, so Gson emits it as one JSON string value and any structure inside
     * travels as escaped text.
     */
    @SerializedName("str_apps")
    private String strApps;
    @SerializedName("name")
    private String name;
    @SerializedName("isCloud")
    private String isCloud;

    public AppListBean() {
    }

    /**
     * Order must match writeToParcel: meid, method, strApps, name, isCloud.
     */
    protected AppListBean(Parcel in) {
        meid = in.readString();
        method = in.readString();
        strApps = in.readString();
        name = in.readString();
        isCloud = in.readString();
    }

    public String getIsCloud() {
        return isCloud;
    }

    public void markCloud(String isCloud) {
        this.isCloud = "true";
    }

    public String getMeid() {
        return meid;
    }

    public void setMeid(String meid) {
        this.meid = meid;
    }

    public String getStrApps() {
        return strApps;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setStrApps(String strApps) {
        this.strApps = strApps;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcel writes null strings as null and reads them back as null, so unset fields survive the
     * round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(meid);
        dest.writeString(method);
        dest.writeString(strApps);
        dest.writeString(name);
        dest.writeString(isCloud);
    }
}
