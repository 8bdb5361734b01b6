/*
 * Top menu bar: it binds its buttons, sends each tap to MainActivity.onMenuItemClick with the
 * tapped view's id, and shows the user's wallet balance and avatar. refreshPayCounter() asks
 * QueryService for the wallet status, and a success goes to refreshPayCounter(UserWallet). A
 * failed request may renew the session through EvroDorApiAdapter and query again; otherwise it
 * falls back to refreshPayCounterError. Stored ids come from ParamSetting, whose cookies are
 * reloaded before each check. disableMenu and enableMenu detach and reattach the tap listeners.
 */
package by.soldalio.evrodor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.soldalio.evrodor.MainActivity;
import by.soldalio.evrodor.MenuActionHandler;
import by.soldalio.evrodor.R;
import by.soldalio.evrodor.api.v3.EvroDorApiAdapter;
import by.soldalio.evrodor.api.v3.pojo.BaseApiResponse;
import by.soldalio.evrodor.billing.UserWallet;
import by.soldalio.evrodor.service.net.QueryService;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.impl.UserWalletStatusQuery;
import by.soldalio.evrodor.util.AsyncImageLoader;
import by.soldalio.evrodor.util.FontUtil;
import by.soldalio.evrodor.util.ParamSetting;

import de.hdodenhof.circleimageview.CircleImageView;

import java.net.HttpCookie;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MenuView extends RelativeLayout {
    private View mBackButton;
    private ImageView mBackButtonImg;
    private CircleImageView mLoginButton;
    private View mCategoryButton;
    private View mSearchButton;
    private View mPurchasesButton;
    private View mPayButton;
    private View mPayButtonLayout;
    private TextView mRubCount;
    private LinearLayout mRightLayout;
    private ParamSetting mParamSetting;
    private MenuActionHandler mActivity;

    public MenuView(Context context) {
        super(context);
    }

    public MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mBackButton = findViewById(R.id.backButton);
        mPurchasesButton = findViewById(R.id.purchasesButton);
        mBackButtonImg = (ImageView) findViewById(R.id.backButtonImg);
        mLoginButton = (CircleImageView) findViewById(R.id.loginButton);
        // The border dimension is cast to int, so fractional pixels are cut off.
        mLoginButton.setBorderWidth((int) getResources().getDimension(R.dimen.image_menu_border));

        mCategoryButton = findViewById(R.id.categoryButton);
        mSearchButton = findViewById(R.id.searchButton);
        mPayButton = findViewById(R.id.payButton);
        mPayButtonLayout = findViewById(R.id.payButtonLayout);
        mRubCount = (TextView) findViewById(R.id.rubCount);
        mRubCount.setTypeface(FontUtil.getCurrencyFont(getContext()));
        mRightLayout = (LinearLayout) findViewById(R.id.rightLayout);

        addItemClickListener();

        // The pay area starts hidden but keeps its space until a wallet is loaded.
        mPayButtonLayout.setVisibility(INVISIBLE);
    }

    public CircleImageView getmLoginButton() {
        return mLoginButton;
    }

    /**
     * Reloads the stored cookies first; without a user id, the balance is cleared and hidden
     * instead of shown. Otherwise the wallet is stored in ParamSetting and the pay area appears
     * with a divider before it.
     */
    public void refreshPayCounter(UserWallet userWallet) {
        mParamSetting = ParamSetting.getInstance(getContext());
        mParamSetting.loadCookiesSetting();

        if (mParamSetting.getUserId() == null || mParamSetting.getUserId().isEmpty()) {
            refreshPayCounterError();
            return;
        }

        mParamSetting.setUserWalletParams(userWallet);
        mPayButtonLayout.setVisibility(VISIBLE);
        // The leading divider separates the now visible pay area; refreshPayCounterError goes back
        // to dividers between items only.
        mRightLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_BEGINNING | LinearLayout.SHOW_DIVIDER_MIDDLE);
        mRubCount.setText(userWallet.getAmountString());
    }

    public void refreshPayCounterError() {
        mPayButtonLayout.setVisibility(INVISIBLE);
        mRightLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        mRubCount.setText("");
    }

    /**
     * Removes the tap listeners from six views; enableMenu attaches new ones.
     */
    public void disableMenu() {
        mBackButton.setOnClickListener(null);
        mLoginButton.setOnClickListener(null);
        mCategoryButton.setOnClickListener(null);
        mSearchButton.setOnClickListener(null);
        mPurchasesButton.setOnClickListener(null);
        mPayButtonLayout.setOnClickListener(null);
    }

    public void enableMenu() {
        addItemClickListener();
    }

    /**
     * The query is asynchronous, so results arrive in the handler below. A renewed session leads
     * to another call to this method, which repeats the wallet query with the new ids.
     */
    public void refreshPayCounter() {
        UserWalletStatusQuery.Args args = new UserWalletStatusQuery.Args();
        args.setHandler(new ServerQuery.Handler<UserWallet>() {
            @Override
            public void onResponse(UserWallet response) {
                refreshPayCounter(response);
            }

            @Override
            public void onError(ServerQuery.Error error) {
                // Uses mParamSetting as set by an earlier refreshPayCounter(UserWallet) or
                // refreshLoginButton call, and reloads its cookies so the check below sees the
                // current ids.
                mParamSetting.loadCookiesSetting();

                // session expired: request a new one and retry
                if (mParamSetting.getUserId() != null && mParamSetting.getVLogSsId() != null && error.getErrorCode() == 9) {
                    EvroDorApiAdapter.getApi().getNewSession(mParamSetting.getVLogSsId()).enqueue(new Callback<BaseApiResponse>() {
                        @Override
                        public void onResponse(Response<BaseApiResponse> response, Retrofit retrofit) {
                            // Only the first cookie of each Set-Cookie header is read, and names
                            // match exactly. A missing cookie saves null for that id; an HTTP
                            // error keeps the stored ids.
                            List<String> respCookies = response.raw().headers("Set-Cookie");

                            String userId = null, vlogId = null;
                            for (String tmpCookie : respCookies) {
                                List<HttpCookie> cookielist = HttpCookie.parse(tmpCookie);
                                if (cookielist.size() > 0) {
                                    if (cookielist.get(0).getName().equals("vlog-ssid"))
                                        vlogId = cookielist.get(0).getValue();
                                    else if (cookielist.get(0).getName().equals("userid")) {
                                        userId = cookielist.get(0).getValue();
                                    }
                                }
                            }
                            if (!response.isSuccess()) {
                                refreshPayCounterError();
                                return;
                            }
                            // The new ids are saved before the retry so that the repeated wallet
                            // query uses them.
                            mParamSetting.saveCookiesSetting(vlogId, userId);
                            refreshPayCounter();
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // A network failure of the renewal request ends in the error state.
                            refreshPayCounterError();
                        }
                    });
                } else {
                    refreshPayCounterError();
                }
            }
        });
        QueryService.getInstance().queryWalletStatus(getContext(), this, args);
    }

    /**
     * Shows the default login image when no avatar path is stored; otherwise the avatar is loaded
     * into the button through AsyncImageLoader. Each branch adds a layout listener that removes
     * itself on its first callback.
     */
    public void refreshLoginButton(boolean showHint) {
        mParamSetting = ParamSetting.getInstance(getContext());
        mParamSetting.loadLoginPasswordAvatar();

        String avatar = mParamSetting.getPathServerImage();
        if (avatar == null) {
            mLoginButton.setImageDrawable(getResources().getDrawable(R.drawable.login));

            mLoginButton.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mLoginButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            if(showHint){
                            }
                        }
                    });
            return;
        }

        AsyncImageLoader.getInstance(getContext()).loadImagePath(avatar, mLoginButton);

        mLoginButton.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    // Keeps the body from running a second time, even if the listener is called
                    // again.
                    private boolean used = false;

                    @Override
                    public void onGlobalLayout() {
                        if(!used){
                            used = true;
                            mLoginButton.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            if(showHint) {
                            }
                        }
                    }
                });
    }

    public void logoutLogin() {
        mLoginButton.setImageDrawable(getResources().getDrawable(R.drawable.login));
    }

    /**
     * The active and inactive states use different back arrow images.
     */
    public void setBackButtonActive(boolean active) {
        if (active)
            mBackButtonImg.setImageDrawable(getResources().getDrawable(R.drawable.back_active));
        else mBackButtonImg.setImageDrawable(getResources().getDrawable(R.drawable.back_inactive));
    }

    /**
     * Each listener casts the context to MainActivity, so the view must be inflated directly in
     * that activity; a wrapped context would fail the cast. New listener objects are created on
     * every call.
     */
    private void addItemClickListener() {
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getContext()).onMenuItemClick(mBackButton.getId());
            }
        });
        mLoginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getContext()).onMenuItemClick(mLoginButton.getId());
            }
        });
        mCategoryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getContext()).onMenuItemClick(mCategoryButton.getId());
            }
        });
        mSearchButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getContext()).onMenuItemClick(mSearchButton.getId());
            }
        });
        mPurchasesButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getContext()).onMenuItemClick(mPurchasesButton.getId());
            }
        });
        mPayButtonLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getContext()).onMenuItemClick(mPayButtonLayout.getId());
            }
        });
    }

    public void setActivity(MenuActionHandler mainActivity) {
        mActivity = mainActivity;
    }
}
