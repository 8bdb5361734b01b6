/*
 * Stand-in for Yandex mobile ads' AdRequestError (outside code no registry serves): a failed
 * load's code and description; the stand-in loader never fails.
 */
package com.yandex.mobile.ads;

public class AdRequestError {

    private int mCode;
    private String mDescription;

    public AdRequestError(int code, String description) {
        mCode = code;
        mDescription = description;
    }

    public int getCode() {
        return mCode;
    }

    public String getDescription() {
        return mDescription;
    }
}
