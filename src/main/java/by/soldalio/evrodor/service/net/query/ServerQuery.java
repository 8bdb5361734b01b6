/*
 * Runs one server request on an AsyncTask and routes its result to a handler supplied by the
 * subclass. doInBackground calls doExecute, which takes the connection from the subclass's
 * getRequest and reads the whole body into one string. Connection failures are retried every two
 * seconds until success, another kind of failure or cancellation, except for six query types that
 * stop after one failure. On the UI thread, onPostExecute checks the JSON status field: status 0
 * goes to handleResponse, while a nonzero status or an earlier failure becomes an Error passed to
 * the handler from getArgs, with mError as the state shared between the two steps.
 */
package by.soldalio.evrodor.service.net.query;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.service.net.query.exception.ConnectionException;
import by.soldalio.evrodor.service.net.query.impl.PurchasesListQuery;
import by.soldalio.evrodor.service.net.query.impl.SearchSplitVideoQuery;
import by.soldalio.evrodor.service.net.query.impl.UserAuthorizationQuery;
import by.soldalio.evrodor.service.net.query.impl.UserAuthorizationSocialQuery;
import by.soldalio.evrodor.service.net.query.impl.UserInfoQuery;
import by.soldalio.evrodor.service.net.query.impl.UserUpdateQuery;
import by.soldalio.evrodor.util.ParamSetting;
import by.soldalio.evrodor.util.popup.NoConnectionPopup;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Класс-обертка для серверных запросов
 */
public abstract class ServerQuery extends AsyncTask<Void, Void, String> {

    protected Context mContext;
    private int mCounter = REPEAT_COUNT;
    private final String TAG_JSON_STATUS = "status";
    public static final String TAG_USER_ID = "userid";
    public static final String TAG_V_LOG_SS_ID = "vlog-ssid";
    /**
     * Equals the cookie string loadCookie builds when both stored values are null, since string
     * concatenation renders null as "null".
     */
    public static final String TAG_USER_NOT_AUTHORIZED = TAG_USER_ID + "=null; " + TAG_V_LOG_SS_ID + "=null";
    public static final int REPEAT_COUNT = Integer.MAX_VALUE;
    /**
     * While this is true, as initialized, every no-connection popup call in this class is skipped.
     */
    private boolean disableNoConnectionPopup = true;
    /**
     * Within this class and its subclasses, Error names the nested class below, not
     * java.lang.Error. It is set when a request fails with anything other than a connection error,
     * or when the response status is bad, and handleResponseStatus uses it to choose between the
     * error and success paths.
     */
    protected Error mError;

    public ServerQuery() {
    }


    @Override
    protected String doInBackground(Void... params) {
        String result = null;
        boolean first = true;
        while (!isCancelled()) {
            try {
                if (!disableNoConnectionPopup) {
                    if (mContext instanceof Activity && first) {
                        NoConnectionPopup.getInstance(mContext).runNewRequest();
                    }
                }

                // A ConnectionException from getRequest or the body read goes to the retry branch;
                // any other Exception ends the loop with mError set and result still null.
                result = doExecute(params);

                if (!disableNoConnectionPopup) {
                    if (mContext instanceof EvroDorApp || mContext instanceof Activity) {
                        NoConnectionPopup.getInstance(mContext).hide();
                    }
                }
                break;
            } catch (ConnectionException ex) {
                ex.printStackTrace();
                try {
                    // Waits two seconds before the next attempt; cancelTask's cancel(true) can
                    // interrupt this sleep, after which the loop exits on its isCancelled check.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // These query types give up after the first connection failure, leaving result
                // null and mError unset, so handleResponseStatus fails to parse the null body and
                // reports a generic Error.
                if (this instanceof PurchasesListQuery ||
                        this instanceof UserAuthorizationSocialQuery ||
                        this instanceof UserAuthorizationQuery ||
                        this instanceof UserInfoQuery ||
                        this instanceof UserUpdateQuery ||
                        this instanceof SearchSplitVideoQuery) {
                    break;
                }
                // Later attempts do not show the popup again.
                first = false;
            } catch (Exception e) {
                e.printStackTrace();
                mError = new Error(mContext);
                break;
            }
        }

        return result;
    }

    /**
     * Осуществляет запрос к серверу и возвращает ответ в виде строки
     */
    protected String doExecute(Void... params) throws Exception {
        String responseStr = "";
        HttpURLConnection con = null;
        BufferedReader in = null;
        // getRequest sits outside the try, so its exceptions reach doInBackground unchanged.
        con = getRequest();
        try {
            in = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String inputLine;

            while ((inputLine = in.readLine()) != null) {
                // Lines are appended with no separator, so line breaks in the body are dropped:
                // two lines ab and cd yield abcd.
                responseStr += inputLine;

            }
        } catch (IOException e) {
            // A read failure becomes ConnectionException so that doInBackground retries it.
            throw new ConnectionException();
        } catch (OutOfMemoryError e) {
            // Rethrown with the URL as its message; as a Throwable that is not an Exception, it
            // passes both catch blocks in doInBackground.
            throw new OutOfMemoryError(con.getURL().toString());
        } finally {
            if (in != null)
                try {
                    // Close failures are ignored so they cannot replace the result or the
                    // exception already thrown.
                    in.close();
                } catch (IOException e) {
                }
        }
        return responseStr;
    }


    /**
     * Runs on the UI thread; a task cancelled before completion delivers nothing to the handler.
     */
    @Override
    protected void onPostExecute(String responseStr) {
        if (!isCancelled()) {
            handleResponseStatus(responseStr);
        }
    }


    private void handleResponseStatus(String responseStr) {
        // An earlier non-connection failure; the response is null in that case, which
        // setResponseString ignores, so the handler gets the default message.
        if (mError != null) {
            if(getArgs().getHandler()!=null){
                mError.setResponseString(responseStr);
                getArgs().getHandler().onError(mError);
            }
        } else {
            try {
                JSONObject jsonObj = new JSONObject(responseStr);
                // getLong throws when status is missing or not numeric, which lands in the catch
                // below.
                Long result = jsonObj.getLong(TAG_JSON_STATUS);
                if (result != 0L) {
                    // Codes 63 and 66 skip the error array; only 63 gets the short-password text,
                    // so 66 keeps the unknown-error message from the Error constructor.
                    if (result == Error.ERROR_SYMBOL ||
                            result == Error.ERROR_EMAIl) {
                        mError = new Error(mContext);
                        mError.setErrorCode(result);
                        if (result == Error.ERROR_SYMBOL) {
                            mError.setErrorMessage(mContext.getString(R.string.settings_error_short_password));
                        }
                        if (getArgs().getHandler() != null) {
                            getArgs().getHandler().onError(mError);
                        }
                    } else {
                        mError = new Error(mContext);
                        mError.setErrorCode(result);
                        // Other nonzero codes take their message from description_ru of the first
                        // element of the error array; a missing array or element throws into the
                        // catch, which reports a fresh Error instead.
                        JSONArray array = jsonObj.getJSONArray("error");
                        JSONObject jsonObject = array.getJSONObject(0);
                        String errorMessage = jsonObject.getString("description_ru");
                        if (errorMessage != null && !errorMessage.isEmpty()) {
                            mError.setErrorMessage(errorMessage);
                        }
                        if (getArgs().getHandler() != null) {
                            getArgs().getHandler().onError(mError);
                        }
                    }
                    // Returns so that handleResponse is not called for an error status.
                    return;
                }
            } catch (Exception e) {
                // Any parse failure replaces mError with a generic Error carrying the raw body.
                mError = new Error(mContext);
                mError.setResponseString(responseStr);
                if (getArgs().getHandler() != null) {
                    getArgs().getHandler().onError(mError);
                }
            }
            // Reached with status 0 or, after the catch, with mError set; only the former goes on
            // to handleResponse.
            if (mError == null) {
                handleResponse(responseStr);
            }
        }
    }


    /**
     * Инкапсулирует Покет запроса
     */
    protected abstract HttpURLConnection getRequest() throws Exception;

    /**
     * Must not return null, since every error path calls getHandler on it; a null handler silently
     * drops errors.
     */
    protected abstract Args getArgs();

    /**
     * Обрабатывает успешный ответ сервера
     */
    protected abstract void handleResponse(String responseStr);

    /**
     * Does nothing if the task is already cancelled; otherwise hides the popup when enabled, calls
     * cancel(true), which may interrupt the background thread, and logs whether cancellation took
     * effect.
     */
    public void cancelTask() {
        if (isCancelled()) {
            return;
        } else {
            if (!disableNoConnectionPopup) {
                if (mContext != null) {
                    if (mContext instanceof EvroDorApp || mContext instanceof Activity) {
                        NoConnectionPopup.getInstance(mContext).hide();
                    }
                }
            }

            Log.e("task is canceled", " " + cancel(true));
        }
    }


    /**
     * Reloads the stored cookie values and adds them as one Cookie header; user id 42 and session
     * abc give userid=42; vlog-ssid=abc. It must run before the connection opens, as
     * ServerCookiesQueryGet and ServerQueryPost do.
     */
    public static void loadCookie(Context context, URLConnection request) {
        ParamSetting paramSetting = ParamSetting.getInstance(context);
        paramSetting.loadCookiesSetting();
        String cookie = TAG_USER_ID + "=" + paramSetting.getUserId() + "; " + TAG_V_LOG_SS_ID + "=" + paramSetting.getVLogSsId();
        request.addRequestProperty("Cookie", cookie);
    }

    /**
     * Возвращает список аргументов запроса
     */
    protected abstract List<NameValuePair> getArguments();

    /**
     * Mutates the list passed in, so getArguments must return a modifiable list; plf=and is
     * appended after the subclass's own arguments.
     */
    protected void addPlatform(List<NameValuePair> args) {
        args.add(new BasicNameValuePair("plf", "and"));
    }


    /**
     * Error block
     */
    public class Error {
        /**
         * Status codes that handleResponseStatus treats apart from the error-array path.
         */
        public static final long ERROR_SYMBOL = 63;
        public static final long ERROR_EMAIl = 66;

        /**
         * These stay empty with the no-argument constructor; the Context constructor replaces the
         * message with the unknown-error resource text.
         */
        private String errorMessage = "";
        private long errorCode;
        private String responseString = "";

        public Error() {
        }

        public Error(Context context) {
            errorMessage = context.getResources().getString(R.string.server_error_unknown);
        }

        public long getErrorCode() {
            return errorCode;
        }

        public void setErrorCode(long error) {
            errorCode = error;
        }

        public void setErrorMessage(String errorMessage) {
            this.errorMessage = errorMessage;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        public void setResponseString(String responseString) {
            if (responseString != null) {
                // Strips one double quote at the start and one at the end, so "abc" becomes abc; a
                // null argument keeps the previous value.
                this.responseString = responseString.replaceAll("^\"|\"$", "");
            }
        }

        public String getResponseString() {
            return responseString;
        }
    }


    /**
     * Receives results: onResponse is abstract, while onError does nothing unless overridden.
     */
    public static abstract class Handler<TResult> {

        public abstract void onResponse(TResult res);

        public void onError(Error e) {
        }
    }

    public static abstract class Args {
        /**
         * Argument key exposed for subclasses; it is not read in this class.
         */
        public static final String SHOW_HIDDEN_TARIFFS = "show_hidden_tariffs";

        public abstract Handler getHandler();
    }
}
