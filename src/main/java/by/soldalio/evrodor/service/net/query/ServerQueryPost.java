/*
 * Sends a POST whose body getEntity builds from the subclass's arguments plus the platform flag,
 * then saves any user cookies the server returns. getRequest sets the method, headers and stored
 * cookies, connects, writes and closes the body, and calls setCookie, which reads the response
 * headers. The connection then goes to doExecute, which reads the body. ServerQueryGet also uses
 * setCookie for social authorization.
 */
package by.soldalio.evrodor.service.net.query;

import android.content.Context;
import android.util.Log;

import by.soldalio.evrodor.service.net.query.exception.ConnectionException;
import by.soldalio.evrodor.util.ParamSetting;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;

public abstract class ServerQueryPost extends ServerQuery {

    /**
     * Same values as ServerQuery's public cookie names, so the values saved here are the ones
     * loadCookie sends back.
     */
    private static final String TAG_USER_ID = "userid";
    private static final String TAG_V_LOG_SS_ID = "vlog-ssid";

    public ServerQueryPost(Context context){
        mContext = context;
    }

    @Override
    protected HttpURLConnection getRequest() throws Exception {
        String requestAddress = getRequestString();
        try {
            URL url = new URL(requestAddress);
            HttpURLConnection request = (HttpURLConnection) url.openConnection();
            request.setRequestMethod("POST");
            request.setDoInput(true);
            request.setDoOutput(true);
            request.setConnectTimeout(3000);
            // Form encoding is the default; it is replaced below when getEntity returns another
            // kind of entity.
            request.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            loadCookie(mContext, request);
            List<NameValuePair> params = getArguments();
            addPlatform(params);
            HttpEntity entity = getEntity(params);
            // An entity other than a URL-encoded form supplies its own Content-Type through
            // getContentType.
            if (!(entity instanceof UrlEncodedFormEntity)) {
                request.setRequestProperty("Content-Type", entity.getContentType().getValue());
            }
            Log.e("ServerQueryPost", url.toString());
            // All headers are set before connect, because request properties can no longer be
            // changed once the connection is open.
            request.connect();
            OutputStream out = request.getOutputStream();
            try {
                entity.writeTo(out);
            } finally {
                if(out!=null) {
                    // Closing the stream completes the body before the response headers are read.
                    out.close();
                }
            }
            // Must come after the body is written, because reading the headers here completes the
            // request and fetches the response.
            setCookie(mContext, request);
            return request;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            throw new ConnectionException();
        } catch (UnsupportedEncodingException e) {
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


    /**
     * Сохраняет куки из заголовка ответа сервера
     */
    static void setCookie(Context context, HttpURLConnection request) {
        // Only the first cookie of each Set-Cookie header is examined.
        List<String> cookiesHeader = request.getHeaderFields().get("Set-Cookie");
        String userId = null;
        String vLogSsId = null;
        if (cookiesHeader != null) {
            for (String cookie : cookiesHeader) {
                // HttpCookie.parse throws IllegalArgumentException on a malformed header;
                // getRequest does not catch that type, so doInBackground reports it as a generic
                // Error.
                HttpCookie cookieVar = HttpCookie.parse(cookie).get(0);
                if (cookieVar.getName().equals(TAG_USER_ID)) {
                    userId = cookieVar.getValue();

                }
                if (cookieVar.getName().equals(TAG_V_LOG_SS_ID)) {
                    vLogSsId = cookieVar.getValue();
                }
            }

            // Both values are saved whenever any Set-Cookie header exists, so a name absent from
            // it is passed as null to saveCookiesSetting; with no header the stored cookies are
            // left alone.
            ParamSetting paramSetting = ParamSetting.getInstance(context);
            paramSetting.saveCookiesSetting(vLogSsId, userId);
        }
    }


    /**
     * Тело запроса: форма, а multipart-запросы (аватар) отдают своё
     */
    protected HttpEntity getEntity(List<NameValuePair> params) throws IOException {
        return new UrlEncodedFormEntity(params, "UTF-8");
    }

    /**
     * Должен возвращать адрес, по которому осуществляется запрос
     * @return String
     */
    protected abstract String getRequestString();
}
