/*
 * Returns true only when DeviceUtil recognizes the model and MarketUtil yields a non-empty IMEI,
 * where null counts as empty.
 */
package cn.com.ralvivan;

import android.content.Context;
import android.text.TextUtils;

/**
 * 推送别名与标签只对可识别且有MEID的设备设置
 */
public final class MessageValidator {

    public static boolean isValid(Context context) {
        return DeviceUtil.getChipModel() != null && !TextUtils.isEmpty(MarketUtil.getImei(context));
    }
}
