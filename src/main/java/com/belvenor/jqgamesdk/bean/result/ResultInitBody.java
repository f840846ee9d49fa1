/*
 * Body of the server's init answer, with all values as text; Gson fills the private fields
 * directly by name.
 */
package com.belvenor.jqgamesdk.bean.result;

/**
 * Serves as the body type of ResultContent for the init call in RetrofitUtils, so renaming a field
 * breaks its match with the JSON key.
 */
public class ResultInitBody {
    /**
     * A JSON object text; the values of its keys starting with "pkgName" are the allowed package
     * names.
     */
    private String thirdPartyPrams;
    private String closeState;
    private String closeUrl;
    private String updateState;
    private String updateUrl;
    private String isFloatDisable;
    private String linkQq;
    private String linkTel;

    public String getThirdPartyPrams() {
        return thirdPartyPrams;
    }

    public String getCloseState() {
        return closeState;
    }

    public String getCloseUrl() {
        return closeUrl;
    }

    public String getUpdateState() {
        return updateState;
    }

    public String getUpdateUrl() {
        return updateUrl;
    }

    public String getIsFloatDisable() {
        return isFloatDisable;
    }

    public String getLinkQq() {
        return linkQq;
    }

    public String getLinkTel() {
        return linkTel;
    }
}
