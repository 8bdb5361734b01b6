/*
 * Stand-in for OpenIAB's googleUtils.IabResult (outside code no registry serves): a response code
 * and its message.
 */
package org.onepf.oms.appstore.googleUtils;

public class IabResult {

    private int mResponse;
    private String mMessage;

    public IabResult(int response, String message) {
        mResponse = response;
        mMessage = message;
    }

    public int getResponse() {
        return mResponse;
    }

    public String getMessage() {
        return mMessage;
    }

    public boolean isSuccess() {
        return mResponse == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    @Override
    public String toString() {
        return "IabResult: " + mMessage + " (" + IabHelper.getResponseDesc(mResponse) + ")";
    }
}
