/*
 * Describes one market app in a form that Gson can fill from JSON, that ORMLite can store as a row
 * of the ResponseAppBean table, and that Android components can pass to each other as a
 * Parcelable. The parcel constructor reads fields in exactly the order writeToParcel writes them:
 * eleven strings, then two ints. Both methods must therefore change together. SortedAppList stamps
 * appType with an UpdateType ordinal, and MarketUtil matches packageX and compares versionCode
 * against installed packages.
 */
package cn.com.ralvivan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "ResponseAppBean")
public class AppBean implements Parcelable {
    /**
     * Recreates beans from a Parcel through the protected constructor; newArray only allocates, so
     * its slots start as null.
     */
    public static final  Creator<AppBean> CREATOR = new Creator<AppBean>() {
        @Override
        public AppBean createFromParcel(Parcel in) {
            return new AppBean(in);
        }

        @Override
        public AppBean[] newArray(int size) {
            return new AppBean[size];
        }
    };
    @SerializedName("logo")
    @DatabaseField(columnName = "logo", dataType = DataType.STRING)
    private String logo;
    @SerializedName("rank")
    @DatabaseField(columnName = "rank", dataType = DataType.STRING)
    private String rank;
    @SerializedName("times")
    @DatabaseField(columnName = "times", dataType = DataType.STRING)
    private String times;
    @SerializedName("dis")
    @DatabaseField(columnName = "dis", dataType = DataType.STRING)
    private String dis;
    /**
     * The JSON key is package, a Java keyword, so the field and column use packageX; id = true
     * makes it the primary key, so two beans with the same package map to one row.
     */
    @SerializedName("package")
    @DatabaseField(columnName = "packageX", dataType = DataType.STRING, id = true)
    private String packageX;
    @SerializedName("md5")
    @DatabaseField(columnName = "md5", dataType = DataType.STRING)
    private String md5;
    @SerializedName("modify")
    @DatabaseField(columnName = "modify", dataType = DataType.STRING)
    private String modify;
    @SerializedName("version")
    @DatabaseField(columnName = "version", dataType = DataType.STRING)
    private String version;
    @SerializedName("size")
    @DatabaseField(columnName = "size", dataType = DataType.STRING)
    private String size;
    @SerializedName("name")
    @DatabaseField(columnName = "name", dataType = DataType.STRING)
    private String name;
    @SerializedName("downloadUrl")
    @DatabaseField(columnName = "downloadUrl", dataType = DataType.STRING)
    private String downloadUrl;
    /**
     * When SortedAppList sets it, this holds an UpdateType ordinal: 0 for Recommend, 1 for Update,
     * 2 for Ignored.
     */
    @SerializedName("appType")
    @DatabaseField(columnName = "appType", dataType = DataType.INTEGER)
    private int appType;
    /**
     * MarketUtil.shouldInstall compares this as an integer with PackageInfo.versionCode; a larger
     * value here counts as newer.
     */
    @SerializedName("versionCode")
    @DatabaseField(columnName = "versionCode", dataType = DataType.INTEGER)
    private int versionCode;

    /**
     * ORMLite needs a no-argument constructor to build the beans it reads from the table.
     */
    public AppBean() {
    }

    /**
     * Reads in writeToParcel order; any mismatch would shift every later value into the wrong
     * field.
     */
    protected AppBean(Parcel in) {
        logo = in.readString();
        rank = in.readString();
        times = in.readString();
        dis = in.readString();
        packageX = in.readString();
        md5 = in.readString();
        modify = in.readString();
        version = in.readString();
        size = in.readString();
        name = in.readString();
        downloadUrl = in.readString();
        appType = in.readInt();
        versionCode = in.readInt();
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setAppType(int appType) {
        this.appType = appType;
    }

    public void setPackageX(String packageX) {
        this.packageX = packageX;
    }

    public String getLogo() {
        return logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the value stored under the dis key and column.
     */
    public String getDescription() {
        return dis;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPackageX() {
        return packageX;
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getMd5() {
        return md5;
    }

    public String getVersion() {
        return version;
    }

    public String getSize() {
        return size;
    }

    public String getName() {
        return name;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public int getAppType() {
        return appType;
    }

    /**
     * SortedAppList writes the ordinals of these constants into appType, so reordering them
     * changes stored and parceled values.
     */
    public enum UpdateType {
        Recommend,
        Update,
        Ignored
    }

    /**
     * The output is labelled ResponseAppBean, matching the table name rather than the class name.
     */
    @Override
    public String toString() {
        return "ResponseAppBean{" +
                "logo='" + logo + '\'' +
                ", rank='" + rank + '\'' +
                ", times='" + times + '\'' +
                ", dis='" + dis + '\'' +
                ", packageX='" + packageX + '\'' +
                ", md5='" + md5 + '\'' +
                ", modify='" + modify + '\'' +
                ", version='" + version + '\'' +
                ", size='" + size + '\'' +
                ", name='" + name + '\'' +
                ", downloadUrl='" + downloadUrl + '\'' +
                ", appType=" + appType +
                ", versionCode=" + versionCode +
                '}';
    }

    /**
     * Parcel writes null strings as null and reads them back as null, so unset fields survive the
     * round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(logo);
        dest.writeString(rank);
        dest.writeString(times);
        dest.writeString(dis);
        dest.writeString(packageX);
        dest.writeString(md5);
        dest.writeString(modify);
        dest.writeString(version);
        dest.writeString(size);
        dest.writeString(name);
        dest.writeString(downloadUrl);
        dest.writeInt(appType);
        dest.writeInt(versionCode);
    }
}
