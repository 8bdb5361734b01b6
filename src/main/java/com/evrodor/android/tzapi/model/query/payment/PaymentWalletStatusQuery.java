/*
 * Describes a parameterless request to the wallet_status endpoint, answered with a BalanceResponse
 * rather than StatusResponse.
 */
package com.evrodor.android.tzapi.model.query.payment;

import com.evrodor.android.tzapi.ApiQuery;
import com.evrodor.android.tzapi.model.response.BalanceResponse;

import lombok.Builder;

@Builder
public class PaymentWalletStatusQuery extends ApiQuery<BalanceResponse> {
    public static final String URL = "api/3.1/payment/2.0/wallet_status";

    /**
     * Empty constructor that the generated builder's build() calls.
     */
    PaymentWalletStatusQuery() {
    }

    public static class PaymentWalletStatusQueryBuilder {
    }

    @Override
    public String getQueryUrl() {
        return URL;
    }
}
