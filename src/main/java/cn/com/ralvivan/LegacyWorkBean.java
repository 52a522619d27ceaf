/*
 * Stores one history record as a row of the LegacyWorkBean table through ORMLite, and can also be
 * passed between components as a Parcelable. A row holds an app's package name and a detail
 * string, a long record time, an int operation time and an int flag, and all five columns are
 * declared non-null. Only these five fields travel through the Parcel; nothing of the BaseEntity
 * superclass is written or read.
 */
package cn.com.ralvivan;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 历史记录
 */

@DatabaseTable(tableName = "LegacyWorkBean")
public final class LegacyWorkBean extends BaseEntity implements Parcelable {

    public static final Creator<LegacyWorkBean> CREATOR = new Creator<LegacyWorkBean>() {
        @Override
        public LegacyWorkBean createFromParcel(Parcel in) {
            return new LegacyWorkBean(in);
        }

        @Override
        public LegacyWorkBean[] newArray(int size) {
            return new LegacyWorkBean[size];
        }
    };


    /**
     * Column names differ from field names, appDetail maps to APP and appPackageName to
     * APPPACKAGENAME, so raw queries must use the column names; null is rejected for either.
     */
    @DatabaseField(columnName = "APP" ,canBeNull = false, dataType = DataType.STRING)
    private String appDetail;
    @DatabaseField(columnName = "APPPACKAGENAME" ,canBeNull = false, dataType = DataType.STRING)
    private String appPackageName;
    /**
     * recordTime is stored as a LONG column while oprTime is an INTEGER, so oprTime holds only
     * int-range values.
     */
    @DatabaseField(columnName = "RECORDTIME",canBeNull = false, dataType = DataType.LONG)
    private long recordTime;

    @DatabaseField(columnName = "OPRTIME",canBeNull = false, dataType = DataType.INTEGER)
    private int oprTime;


    @DatabaseField(columnName = "FLAG",canBeNull = false, dataType = DataType.INTEGER)
    private int flag;




    /**
     * ORMLite builds objects for rows read from the database through this no-argument constructor.
     */
    public LegacyWorkBean() {
    }

    /**
     * Package name is read before detail, the reverse of the field declarations, matching the
     * order in writeToParcel.
     */
    protected LegacyWorkBean(Parcel in) {
        appPackageName = in.readString();
        appDetail = in.readString();
        recordTime = in.readLong();
        oprTime = in.readInt();
        flag = in.readInt();
    }

    public String getAppPackageName() {
        return appPackageName;
    }

    public void setOprTime(int oprTime) {
        this.oprTime = oprTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    public void setAppPackageName(String appPackageName) {
        this.appPackageName = appPackageName;
    }

    public String getAppDetail() {
        return appDetail;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setAppDetail(String appDetail) {
        this.appDetail = appDetail;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public int getOprTime() {
        return oprTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getFlag() {
        return flag;
    }

    /**
     * The text leaves out appDetail and shows the other four fields.
     */
    @Override
    public String toString() {
        return "LegacyWorkBean{" +
                "appPackageName=" + appPackageName +
                ", recordtime='" + recordTime + '\'' +
                ", oprTime=" + oprTime +
                ", flag=" + flag +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(appPackageName);
        dest.writeString(appDetail);
        dest.writeLong(recordTime);
        dest.writeInt(oprTime);
        dest.writeInt(flag);
    }
}
