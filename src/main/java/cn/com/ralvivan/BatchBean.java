/*
 * Holds one product-line batch that Gson fills from JSON, with each field bound to its key by
 * SerializedName; only getters are exposed.
 */
package cn.com.ralvivan;

import com.google.gson.annotations.SerializedName;

/**
 * 产品线批次
 */
public class BatchBean {
    @SerializedName("productLine")
    private String productLine;
    @SerializedName("batch")
    private String batch;
    @SerializedName("version")
    private String version;
    /**
     * "true" marks the device's current batch.
     */
    @SerializedName("selected")
    private String selected;

    public String getProductLine() {
        return productLine;
    }

    public String getBatch() {
        return batch;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Kept as a String, so a check must compare text rather than read a boolean.
     */
    public String getSelected() {
        return selected;
    }
}
