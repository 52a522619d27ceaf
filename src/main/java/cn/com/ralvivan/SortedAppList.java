/*
 * Server reply that Gson splits into three AppBean lists under the keys listTJ, listHL and listSJ,
 * and that can also be passed as a Parcelable. Each getter first stamps every bean in its list
 * with the matching UpdateType ordinal, then returns the list. Lists are parceled and unparceled
 * in the same order: recommend, ignored, update.
 */
package cn.com.ralvivan;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SortedAppList implements Parcelable {
    public static final  Creator<SortedAppList> CREATOR = new Creator<SortedAppList>() {
        @Override
        public SortedAppList createFromParcel(Parcel in) {
            return new SortedAppList(in);
        }

        @Override
        public SortedAppList[] newArray(int size) {
            return new SortedAppList[size];
        }
    };
    @SerializedName("listTJ")
    private List<AppBean> recommendList;
    @SerializedName("listHL")
    private List<AppBean> ignoredList;
    @SerializedName("listSJ")
    private List<AppBean> updateList;

    public SortedAppList() {
    }

    /**
     * createTypedArrayList rebuilds each list with AppBean.CREATOR; the order must mirror
     * writeToParcel.
     */
    protected SortedAppList(Parcel in) {
        recommendList = in.createTypedArrayList(AppBean.CREATOR);
        ignoredList = in.createTypedArrayList(AppBean.CREATOR);
        updateList = in.createTypedArrayList(AppBean.CREATOR);
    }

    /**
     * Sets appType to Recommend.ordinal(), which is 0. The field itself is returned, so a caller's
     * edits change this object.
     */
    public List<AppBean> getRecommendList() {
        for (AppBean bean : recommendList) {
            bean.setAppType(AppBean.UpdateType.Recommend.ordinal());
        }
        return recommendList;
    }

    /**
     * Ignored.ordinal() is 2, so every bean read here gets appType 2.
     */
    public List<AppBean> getIgnoredList() {
        for (AppBean bean : ignoredList) {
            bean.setAppType(AppBean.UpdateType.Ignored.ordinal());
        }
        return ignoredList;
    }

    /**
     * Update.ordinal() is 1, so every bean read here gets appType 1.
     */
    public List<AppBean> getUpdateList() {
        for (AppBean bean : updateList) {
            bean.setAppType(AppBean.UpdateType.Update.ordinal());
        }
        return updateList;
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public String toString() {
        return "ResponseSortAppBean{" +
                "listRecommend=" + recommendList +
                ", listIgnore=" + ignoredList +
                ", listUpdate=" + updateList +
                '}';
    }

    /**
     * writeTypedList uses each AppBean's writeToParcel, so the bean's field order also governs
     * this parcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(recommendList);
        dest.writeTypedList(ignoredList);
        dest.writeTypedList(updateList);
    }
}
