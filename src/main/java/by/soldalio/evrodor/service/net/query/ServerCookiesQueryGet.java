/*
 * Builds a GET connection whose query string is formed from the subclass's arguments plus the
 * platform flag, attaches the stored user cookies, and opens it before returning. ServerQuery's
 * doInBackground reaches getRequest through doExecute, which then reads the body. Any URL or I/O
 * failure here becomes a ConnectionException, which the base loop treats as retryable.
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

/**
 * GET-запрос, отправляющий сохранённые значения cookie пользователя
 */
public abstract class ServerCookiesQueryGet extends ServerQuery {


    public ServerCookiesQueryGet(Context context) {
        mContext = context;
    }

    @Override
    protected HttpURLConnection getRequest() throws Exception {
        String requestAddress = getRequestString();
        List<NameValuePair> params = getArguments();
        addPlatform(params);
        // addPlatform has already appended plf=and, so unless it is overridden the list is
        // non-empty and a query part is added; for arguments a=1 the address becomes the base
        // string plus ?a=1&plf=and.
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
            // Cookies are added before connect, because request properties can no longer be set
            // once the connection is open.
            loadCookie(mContext, request);
            request.connect();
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

    protected abstract String getRequestString();
}
