/*
 * Carries the three values of a packet check, meid, an md5 string and a package name, and can be
 * passed as a Parcelable. MarketRepositoryImpl.queryPacket copies them into the form fields meid,
 * md5 and packetname for the address query endpoint.
 */
package cn.com.ralvivan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PacketCheckRequest implements Parcelable {

    /**
     * Android rebuilds instances from a Parcel through CREATOR, which delegates to the protected
     * Parcel constructor.
     */
    public static final Creator<PacketCheckRequest> CREATOR = new Creator<PacketCheckRequest>() {
        @Override
        public PacketCheckRequest createFromParcel(Parcel in) {
            return new PacketCheckRequest(in);
        }

        @Override
        public PacketCheckRequest[] newArray(int size) {
            return new PacketCheckRequest[size];
        }
    };

    /**
     * meid
     */
    @SerializedName("meid")
    private String meid;
    /**
     * md5码
     */
    @SerializedName("md5")
    private String md5;
    /**
     * 包名
     */
    @SerializedName("packetname")
    private String packetName;

    public PacketCheckRequest() {
    }

    /**
     * The read order meid, md5, packet name must match writeToParcel, because Parcel values are
     * matched by position only.
     */
    protected PacketCheckRequest(Parcel in) {
        meid = in.readString();
        md5 = in.readString();
        packetName = in.readString();
    }

    public String getMeid() {
        return meid;
    }

    public void setMeid(String meid) {
        this.meid = meid;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getPacketName() {
        return packetName;
    }

    public void setPacketName(String packetName) {
        this.packetName = packetName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(meid);
        dest.writeString(md5);
        dest.writeString(packetName);
    }
}
