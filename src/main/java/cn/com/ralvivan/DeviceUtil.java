package cn.com.ralvivan;

import android.os.Build;

/**
 * 设备型号识别
 */
public final class DeviceUtil {

    public enum ChipModel {
        ST306B, ST307, ST317, ST907, ST327, ST327A, ST327V2, ST327V3, ST327V4, ST908, ST917,
        ST917Os51WithSeiralportExpander, ST917Os51WithoutSeiralportExpander
    }

    /**
     * The chip model whose name is the device's model name, or null on an unknown device.
     */
    public static ChipModel getChipModel() {
        for (ChipModel chipModel : ChipModel.values()) {
            if (chipModel.name().equalsIgnoreCase(Build.MODEL)) {
                return chipModel;
            }
        }
        return null;
    }
}
