/*
 * Builds a plain GET connection from the subclass's address and arguments and leaves it
 * unconnected, so doExecute opens it when it reads the body. Unlike the cookie-sending variant it
 * attaches no stored cookies. Instead, after setAuthSocial, the next getRequest reads the
 * Set-Cookie headers of the response and stores them.
 */
package by.soldalio.evrodor.service.net.query;

import android.content.Context;
import android.util.Log;

import by.soldalio.evrodor.service.net.query.exception.ConnectionException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public abstract class ServerQueryGet extends ServerQuery {

    /**
     * Set by setAuthSocial and cleared after one use, so only the first request built after the
     * call saves cookies.
     */
    private boolean mAuthSocial = false;

    public ServerQueryGet(Context context) {
        mContext = context;
    }

    @Override
    protected HttpURLConnection getRequest() throws Exception {
        String requestAddress = getRequestString();
        List<NameValuePair> params = getArguments();
        addPlatform(params);
        if (!params.isEmpty()) {
            requestAddress += "?";
            requestAddress += URLEncodedUtils.format(params, "UTF-8");
        }
        try {
            URL url = new URL(requestAddress);
            Log.e("ServerQueryGet", url.toString());
            HttpURLConnection request = (HttpURLConnection) url.openConnection();
            request.setConnectTimeout(3000);
            request.setRequestMethod("GET");
            request.setDoInput(true);
            request.setDoOutput(false);
            if (mAuthSocial) {
                // Reading the headers in setCookie makes HttpURLConnection send the request and
                // receive the response here, before doExecute reads the body.
                ServerQueryPost.setCookie(mContext, request);
                mAuthSocial = false;
            }
            return request;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new ConnectionException();
        } catch (ProtocolException e) {
            e.printStackTrace();
            throw new ConnectionException();
        } catch (IOException e) {
            e.printStackTrace();
            throw new ConnectionException();
        }
    }

    protected void setAuthSocial(){
        mAuthSocial = true;
    }

    /**
     * Должен возвращать адрес, по которому осуществляется запрос
     *
     * @return String
     */
    protected abstract String getRequestString();
}
