/*
 * Performs a blocking login request as a Chronos background operation, picking the endpoint from
 * the AuthType given at construction. run() switches on that type and passes the varargs
 * credentials to one helper: EMAIL reads two entries (email, then password), each other handled
 * type reads one access token, and NONE matches no case and does nothing. Each helper executes its
 * Retrofit call synchronously. It turns a non-successful HTTP reply into an IOException carrying
 * the status code, and a body status other than 0 into an ApiCodeException. run() rewraps any
 * failure as a RuntimeException and returns null on success, since the result type is Void.
 */
package by.soldalio.evrodor.auth;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import by.soldalio.evrodor.EvroDorApp;

import com.redmadrobot.chronos.ChronosOperation;
import com.redmadrobot.chronos.ChronosOperationResult;
import com.evrodor.android.tzapi.TZNetworkManager;
import com.evrodor.android.tzapi.exception.ApiCodeException;
import com.evrodor.android.tzapi.model.response.StatusResponse;

import java.io.IOException;

import retrofit2.Response;

public class AuthorizationOperation extends ChronosOperation<Void> {

    private AuthType mAuthType;
    /**
     * Positional values whose meaning depends on mAuthType; the array is stored as passed, not
     * copied.
     */
    private String[] mCredentials;
    private TZNetworkManager mNetworkManager;

    public AuthorizationOperation(AuthType authType, String... credentials) {
        super();
        mAuthType = authType;
        mCredentials = credentials;
        // Fetched once here, so the operation keeps the manager the application held when it was
        // created.
        mNetworkManager = EvroDorApp.getNetworkManager();
    }

    public AuthType getAuthType() {
        return mAuthType;
    }

    public String[] getCredentials() {
        return mCredentials;
    }

    @Nullable
    @Override
    public Void run() {
        try {
            switch (mAuthType) {
                case EMAIL:
                    // Passing fewer than two credentials throws ArrayIndexOutOfBoundsException
                    // here, which the catch below also wraps.
                    authViaEmail(mCredentials[0], mCredentials[1]);
                    break;
                case VKONTAKTE:
                    authViaVK(mCredentials[0]);
                    break;
                case FACEBOOK:
                    authViaFacebook(mCredentials[0]);
                    break;
                case ODNOKLASSNIKI:
                    authViaOdnoklassniki(mCredentials[0]);
                    break;
                case GOOGLEPLUS:
                    authViaGoogle(mCredentials[0]);
                    break;
            }
        } catch (Exception e) {
            // run() declares no checked exceptions, so IOException and ApiCodeException must
            // travel unchecked; the original stays as the cause.
            throw new RuntimeException(e);
        }

        return null;
    }

    private void authViaVK(String accessToken) throws IOException, ApiCodeException {
        Response<StatusResponse> response = mNetworkManager.getApi().authVK(accessToken).execute();
        if (!response.isSuccessful()) {
            // A reply with HTTP 401, for example, becomes an IOException whose message is "401".
            throw new IOException(String.valueOf(response.code()));
        } else {
            // Status 0 is the only success value; otherwise the first entry of the error list
            // supplies the message.
            if (response.body().getStatus() != 0)
                throw new ApiCodeException(response.body().getStatus(), response.body().getError().get(0).getDescriptionRu());
        }
    }

    private void authViaFacebook(String accessToken) throws IOException, ApiCodeException {
        Response<StatusResponse> response = mNetworkManager.getApi().authFacebook(accessToken).execute();
        if (!response.isSuccessful()) {
            throw new IOException(String.valueOf(response.code()));
        } else {
            if (response.body().getStatus() != 0)
                throw new ApiCodeException(response.body().getStatus(), response.body().getError().get(0).getDescriptionRu());
        }
    }

    private void authViaGoogle(String accessToken) throws IOException, ApiCodeException {
        Response<StatusResponse> response = mNetworkManager.getApi().authGoogle(accessToken).execute();
        if (!response.isSuccessful()) {
            throw new IOException(String.valueOf(response.code()));
        } else {
            if (response.body().getStatus() != 0)
                throw new ApiCodeException(response.body().getStatus(), response.body().getError().get(0).getDescriptionRu());
        }
    }

    private void authViaOdnoklassniki(String accessToken) throws IOException, ApiCodeException {
        Response<StatusResponse> response = mNetworkManager.getApi().authOdnoklassniki(accessToken).execute();
        if (!response.isSuccessful()) {
            throw new IOException(String.valueOf(response.code()));
        } else {
            if (response.body().getStatus() != 0)
                throw new ApiCodeException(response.body().getStatus(), response.body().getError().get(0).getDescriptionRu());
        }
    }

    private void authViaEmail(String email, String password) throws IOException, ApiCodeException {
        Response<StatusResponse> response = mNetworkManager.getApi().authEmail(email, password).execute();
        if (!response.isSuccessful()) {
            throw new IOException(String.valueOf(response.code()));
        } else {
            if (response.body().getStatus() != 0)
                throw new ApiCodeException(response.body().getStatus(), response.body().getError().get(0).getDescriptionRu());
        }
    }


    @NonNull
    @Override
    public Class<? extends ChronosOperationResult<Void>> getResultClass() {
        // Tells Chronos which result class to create for this operation.
        return AuthorizationOperation.Result.class;
    }

    public static final class Result extends ChronosOperationResult<Void> {}
}
