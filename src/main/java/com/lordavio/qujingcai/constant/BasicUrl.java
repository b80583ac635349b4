/*
 * Lists the fixed base addresses for the mobile web host and each backend API service; each
 * constant stores its address string, which callers read through getUrl.
 */
package com.lordavio.qujingcai.constant;

public enum BasicUrl {
    H5_BASE_URL("https://wap.gamehub.example"),
    UIC_API_URL("https://uic-api.gamehub.example"),
    TRANS_API_URL("https://trans-api.gamehub.example"),
    PLATFORM_API_URL("https://platform-api.gamehub.example"),
    SHOP_API_URL("https://shop-api.gamehub.example"),
    OPS_API_URL("https://ops-api.gamehub.example"),
    DATA_API_URL("https://data-api.gamehub.example"),
    FILE_API_URL("https://file.gamehub.example");



    private String url;

    BasicUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    /**
     * Changes the address on the shared enum constant, so every later getUrl call in the process
     * sees the new value.
     */
    public void setUrl(String url) {
        this.url = url;
    }
}
