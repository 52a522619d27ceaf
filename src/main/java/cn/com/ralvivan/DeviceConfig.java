/*
 * Request payload of five strings that Gson serializes under the keys meid, method, marketVersion,
 * functionVersion and isCloud, and that components can pass to each other as a Parcelable. The
 * parcel constructor reads the strings in the exact order writeToParcel writes them, so both must
 * be edited together when a field is added. isCloud has a setter but no getter, so outside this
 * class it is only written.
 */
package cn.com.ralvivan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class DeviceConfig implements Parcelable {
    public static final  Creator<DeviceConfig> CREATOR = new Creator<DeviceConfig>() {
        @Override
        public DeviceConfig createFromParcel(Parcel in) {
            return new DeviceConfig(in);
        }

        @Override
        public DeviceConfig[] newArray(int size) {
            return new DeviceConfig[size];
        }
    };
    @SerializedName("meid")
    private String meid;
    @SerializedName("method")
    private String method;
    @SerializedName("marketVersion")
    private String marketVersion;
    @SerializedName("functionVersion")
    private String functionVersion;
    @SerializedName("isCloud")
    private String isCloud;

    public DeviceConfig() {
    }

    /**
     * Order must match writeToParcel: meid, method, marketVersion, functionVersion, isCloud.
     */
    protected DeviceConfig(Parcel in) {
        meid = in.readString();
        method = in.readString();
        marketVersion = in.readString();
        functionVersion = in.readString();
        isCloud = in.readString();
    }

    public void setIsCloud(String isCloud) {
        this.isCloud = isCloud;
    }

    public String getMeid() {
        return meid;
    }

    public void setMeid(String meid) {
        this.meid = meid;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getMarketVersion() {
        return marketVersion;
    }

    public void setMarketVersion(String marketVersion) {
        this.marketVersion = marketVersion;
    }

    public String getFunctionVersion() {
        return functionVersion;
    }

    public void setFunctionVersion(String functionVersion) {
        this.functionVersion = functionVersion;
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
        dest.writeString(marketVersion);
        dest.writeString(functionVersion);
        dest.writeString(isCloud);
    }
}
