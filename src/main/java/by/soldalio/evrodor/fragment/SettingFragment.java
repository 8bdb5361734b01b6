/*
 * Shows and edits the signed-in user's profile: name, city, gender, birthday, newsletter flag,
 * password and avatar, plus a promo code field. When the view is created, the profile is requested
 * from the server and cached in ParamSetting; the form is then filled from that cache, or from
 * older cached values if the request fails. Save checks the form against the cache, sends the
 * profile, then the password if one is entered, and uploads a picked avatar in parallel. Avatars
 * come from the gallery, album or camera through startActivityForResult. They are rescaled and
 * saved as one JPEG in external storage. A successful promo code triggers a product reload that
 * posts OnUserStateChanged.
 */
package by.soldalio.evrodor.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.EvroDorApp;
import by.soldalio.evrodor.api.v3.EvroDorApiAdapter;
import by.soldalio.evrodor.api.v3.pojo.ApplyPromoCodeResponse;
import by.soldalio.evrodor.api.v3.pojo.ResultApiResponse;
import by.soldalio.evrodor.api.v3.pojo.user.UserProduct;
import by.soldalio.evrodor.eventbus.common.OnUserStateChanged;
import by.soldalio.evrodor.fragment.dialog.DialogDatePicker;
import by.soldalio.evrodor.fragment.dialog.DialogProgress;
import by.soldalio.evrodor.fragment.dialog.DialogWait;
import by.soldalio.evrodor.gui.ShowModule;
import by.soldalio.evrodor.service.PayService;
import by.soldalio.evrodor.service.net.Handler;
import by.soldalio.evrodor.service.net.QueryService;
import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.model.user.UserInfo;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.impl.AvatarUpdateQuery;
import by.soldalio.evrodor.service.net.query.impl.UpdatePasswordQuery;
import by.soldalio.evrodor.service.net.query.impl.UserInfoQuery;
import by.soldalio.evrodor.service.net.query.impl.UserUpdateQuery;
import by.soldalio.evrodor.util.AsyncImageLoader;
import by.soldalio.evrodor.util.DateFormatUtil;
import by.soldalio.evrodor.util.DialogUtil;
import by.soldalio.evrodor.util.ParamSetting;
import by.soldalio.evrodor.view.MenuView;

import com.evrodor.android.tracking.events.action.promocode.EventUserUsePromocodeFailed;
import com.evrodor.android.tracking.events.action.promocode.EventUserUsePromocodeSuccess;

import de.greenrobot.event.EventBus;
import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Screen fragment that the host drives through the BaseFragment hooks at the end of the class. Its
 * own work runs from onViewCreated, the click listeners and the server callbacks.
 */
public class SettingFragment extends BaseFragment  {

    private EditText mEditTextLogin;
    private EditText mEditTextCity;
    private EditText mEditTextPasswordOld;
    private EditText mEditTextPasswordRepeat;
    private EditText mEditTextPasswordNew;

    private TextView mTextViewMonth;
    private TextView mTextViewDay;
    private TextView mTextViewYear;
    private TextView mTextViewPassword;
    private TextView mBirthdayText;

    private LinearLayout mLinearLayoutPassword;

    /**
     * Built once in initView and given to every date dialog, whether newly shown or restored by
     * the fragment manager, so all of them write into the same three date views.
     */
    private DatePickerDialog.OnDateSetListener mOnDateSetListener;

    private RadioGroup mRadioGroupMaleFemale;
    private RadioButton mRadioButtonMale;
    private RadioButton mRadioButtonFemale;

    private ImageView mImageViewArrow;
    private CircleImageView mImageViewChangeAvatar;
    private Button mButtonSave;
    private Button mPromocodeSave;
    private CheckBox mCheckBoxSpam;

    /**
     * Host screen, stored by setActivity.
     */
    private ShowModule mActivity;
    /**
     * Settings cache from ParamSetting.getInstance. It holds the last saved profile, which
     * checkUserNotUpdated compares against and loadParamSetting copies into the form.
     */
    private ParamSetting mParamSetting;

    /**
     * The avatar source menu and the cancel strip beneath it are shown together. Each one's
     * dismiss listener closes the other, so closing either removes both.
     */
    private PopupWindow mPopupWindow;
    private PopupWindow mPopupWindowCancel;

    private EditText mEditPromoCode;

    /**
     * Path of the avatar to show or upload. It is set from a picked or captured image, or by
     * loadParamSetting from the cached server or local path. It is null when saving the image
     * fails.
     */
    private String mPathImage;
    /**
     * Top menu view of the activity. After a successful upload its login button gets the new
     * avatar.
     */
    private MenuView mMenu;

    /**
     * Birthday as a long from DateFormatUtil, or 0 when there is no date or it cannot be parsed.
     * It is passed to saveParamSetting.
     */
    private long mDateUnix;

    private LinearLayout mLayout;
    /**
     * One progress dialog shared by the profile, password and promo flows. Whichever callback ends
     * a flow dismisses it.
     */
    private DialogProgress mDialog;
    /**
     * True once any image source returns RESULT_OK, and false again only after a successful
     * upload. While true, checkUserNotUpdated reports a change and Save uploads mPathImage.
     */
    private boolean mAvatarUpdated = false;

    /**
     * Minimum new password length. isValidPasswordChanges rejects a 5-character password and
     * accepts a 6-character one.
     */
    private static final int PASSWORD_MIN_LENGTH = 6;

    /**
     * Prefix put before local file paths for the image loader, in the KitKat album and gallery
     * branches.
     */
    private static final String TAG_ADD_PATH_IMAGE = "file://";
    private static final String TAG_TYPE = "image/*";
    private static final String TAG_HTTP = "http://";
    private static final String TAG_HTTPS = "https://";
    private static final String TAG_DATA_BITMAP = "data";
    private static final String NAME_AVATAR = "avatar_evrodor";

    /**
     * Request codes kept distinct so onActivityResult can tell which image source answered. Album
     * pickers on KitKat and later use GALLERY_KITKAT_INTENT_CALLED instead of REQUEST_ALBUM_IMAGE.
     */
    private static final int REQUEST_ALBUM_IMAGE = 1771;
    private static final int GALLERY_KITKAT_INTENT_CALLED = 1778;
    private static final int REQUEST_PHOTO_IMAGE = 1772;
    private static final int REQUEST_GALLERY_IMAGE = 1773;

    private enum Gender {
        MALE,
        FEMALE,
        UNDEFINED
    }

    /**
     * Maps a gender to the string stored in settings and sent to the server. UNDEFINED, or any
     * other value, gives an empty string. A null argument throws NullPointerException in the
     * switch. loadParamSetting and checkUserNotUpdated compare the cached gender against these
     * same strings.
     */
    public static String getGenderValue(Gender value) {
        String result;

        switch (value) {
            case MALE:
                result = "male";
                break;
            case FEMALE:
                result = "female";
                break;
            case UNDEFINED:
            default:
                result = "";
                break;
        }

        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates through a wrapper with SettingTheme, so the layout takes that theme whatever
        // theme the activity uses.
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.SettingTheme);
        inflater = (LayoutInflater) contextThemeWrapper
                .getSystemService( contextThemeWrapper.LAYOUT_INFLATER_SERVICE );

        return inflater.inflate(R.layout.fragment_settings, container, false);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mapView must come first, because initView attaches listeners to the mapped views and its
        // server callback writes into them.
        mapView(view);
        initView();
    }

    private void mapView(View v) {

        mLayout = (LinearLayout) v.findViewById(R.id.fieldLayout);
        mEditTextLogin = (EditText) v.findViewById(R.id.edtLogin);
        mEditTextCity = (EditText) v.findViewById(R.id.edtCity);

        mEditTextPasswordNew = (EditText) v.findViewById(R.id.edtPasswordNew);
        mEditTextPasswordOld = (EditText) v.findViewById(R.id.edtPasswordOld);
        mEditTextPasswordRepeat = (EditText) v.findViewById(R.id.edtPasswordRepeat);
        mEditPromoCode = (EditText) v.findViewById(R.id.edtPromocode);

        mButtonSave = (Button) v.findViewById(R.id.btnSave);
        mPromocodeSave = (Button) v.findViewById(R.id.btnSavePromocode);
        mCheckBoxSpam = (CheckBox) v.findViewById(R.id.checkboxSpam);

        mImageViewChangeAvatar = (CircleImageView) v.findViewById(R.id.imgChangeAvatar);
        // Zero width and colour so the circular avatar has no visible border.
        mImageViewChangeAvatar.setBorderWidth(0);
        mImageViewChangeAvatar.setBorderColor(0);

        mImageViewArrow = (ImageView) v.findViewById(R.id.imgArrowPassword);

        mRadioGroupMaleFemale = (RadioGroup) v.findViewById(R.id.radioGroupMaleFemale);
        mRadioButtonFemale = (RadioButton) v.findViewById(R.id.radio_female);
        mRadioButtonMale = (RadioButton) v.findViewById(R.id.radio_male);

        mBirthdayText = (TextView) v.findViewById(R.id.birthday_title);
        mTextViewDay = (TextView) v.findViewById(R.id.txtDay);
        mTextViewMonth = (TextView) v.findViewById(R.id.txtMonth);
        mTextViewYear = (TextView) v.findViewById(R.id.txtYear);
        mTextViewPassword = (TextView) v.findViewById(R.id.txtPassword);
        mLinearLayoutPassword = (LinearLayout) v.findViewById(R.id.linPassword);

        // The top menu is looked up in the activity, not in this fragment's view, because it lives
        // outside the fragment layout.
        mParamSetting = ParamSetting.getInstance(getActivity());
        mMenu = (MenuView) getActivity().findViewById(R.id.top_menu_view);

        // Created once and reused. Each flow calls show on it again before it starts.
        mDialog = new DialogProgress();
    }

    private void initView() {

        // The password section starts collapsed. The password label toggles it.
        mLinearLayoutPassword.setVisibility(View.GONE);

        // The request is asynchronous, so the form stays empty until loadParamSetting runs in its
        // callback, whether the request succeeds or fails.
        loadServerUserInfo();

        mTextViewPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Collapsing also clears the three password fields through deleteEditPassword, so
                // hidden text is never sent on Save.
                if (mLinearLayoutPassword.getVisibility() == View.VISIBLE) {
                    deleteEditPassword();
                } else {
                    viewEditPassword();
                }
            }
        });

        mButtonSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A ParseException from the save path is only printed. The user sees no message
                // for it.
                try {
                    postUpdateUser();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        mImageViewChangeAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the cancel strip. showPopupWindowCancel then opens the source menu above
                // it, anchored on the avatar's bottom-left corner.
                showPopupWindowCancel(getPointView(v));
            }
        });

        mPromocodeSave.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The text is passed as typed, so enterPromocode rejects only an empty string.
                final String code = mEditPromoCode.getText().toString();
                enterPromocode(code);
            }
        });

        mOnDateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {

                // Only year, month and day are replaced, so chosenDate keeps the current time of
                // day. This lets the comparison with now work for today's date.
                Calendar chosenDate = Calendar.getInstance();
                chosenDate.set(Calendar.YEAR, year);
                chosenDate.set(Calendar.MONTH, month);
                chosenDate.set(Calendar.DAY_OF_MONTH, day);

                Calendar currentDate = Calendar.getInstance();
                // A date after now is replaced by today. Choosing tomorrow, for example, shows
                // today's day, month and year.
                if (currentDate.before(chosenDate)) {
                    chosenDate = currentDate;
                }
                // Calendar.MONTH counts from 0, so January (0) is passed to the formatter as 1.
                mTextViewMonth.setText(DateFormatUtil.zeroDayMonthFormat(chosenDate.get(Calendar.MONTH) + 1));
                mTextViewDay.setText(DateFormatUtil.zeroDayMonthFormat(chosenDate.get(Calendar.DATE)));
                mTextViewYear.setText(String.valueOf(chosenDate.get(Calendar.YEAR)));
            }
        };
        // A date picker that the activity restored with this screen gets the listener again.
        DialogDatePicker restoredDateDialog = (DialogDatePicker) getFragmentManager().findFragmentByTag(DialogDatePicker.TAG_KEY);
        if (restoredDateDialog != null) {
            restoredDateDialog.setOnDateSetListener(mOnDateSetListener);
        }

        View.OnClickListener oclTv = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                switch (v.getId()) {
                    case R.id.birthday_title:
                    case R.id.txtDay:
                    case R.id.txtMonth:
                    case R.id.txtYear:

                        // Starts at the date shown in the form. getDateSelect gives 0 when the
                        // fields are empty or cannot be converted.
                        DialogDatePicker dateDialog = new DialogDatePicker();
                        dateDialog.setValueDatePicker(getDateSelect());

                        dateDialog.setOnDateSetListener(mOnDateSetListener);
                        dateDialog.show(getFragmentManager(), "date_time");

                        break;
                    default:
                        break;
                }
            }
        };
        mBirthdayText.setOnClickListener(oclTv);
        mTextViewDay.setOnClickListener(oclTv);
        mTextViewMonth.setOnClickListener(oclTv);
        mTextViewYear.setOnClickListener(oclTv);
    }

    /**
     * Returns the view's bottom-left corner in screen coordinates. For a view at (400, 300)
     * measured 100 pixels tall, the result is (400, 400).
     */
    private Point getPointView(View v) {

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        Point p = new Point();
        p.x = location[0];
        p.y = location[1] + v.getMeasuredHeight();

        return p;
    }

    private void showPopupWindow(Point p) {

        // The popup_element group is looked up in the activity and passed as the inflation root.
        LinearLayout viewGroup = (LinearLayout) getActivity().findViewById(R.id.popup_element);

        LayoutInflater layoutInflater;
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_layout, viewGroup);

        int popupHeight = (int) getResources().getDimension(R.dimen.popup_menu_height);
        int popupWidth;

        // The device_type resource string picks the layout. On phones the menu spans the full
        // width and is shifted upward. Other devices use the fixed popup_menu_width.
        if(getResources().getString(R.string.device_type).equals("PHONE")){
            popupWidth = LinearLayout.LayoutParams.MATCH_PARENT;
            p.y = p.y-popupHeight;
            p.y = p.y-popupHeight;
        } else {
            popupWidth = (int) getResources().getDimension(R.dimen.popup_menu_width);
        }

        // The width is exact and the height unspecified, so getMeasuredHeight gives the menu's
        // natural height for setHeight.
        layout.measure(View.MeasureSpec.makeMeasureSpec(popupWidth, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        );

        mPopupWindow = new PopupWindow(getActivity());
        mPopupWindow.setContentView(layout);
        mPopupWindow.setWidth(popupWidth);
        mPopupWindow.setHeight(layout.getMeasuredHeight());
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_menu_background));
        // Focusable, with a background drawable set, so the menu takes key input and is dismissed
        // from outside.
        mPopupWindow.setFocusable(true);

        TextView textViewLibrary = (TextView) layout.findViewById(R.id.library);
        textViewLibrary.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the menu is dismissed here. Its dismiss listener closes the cancel strip as
                // well.
                loadImageGallery();
                mPopupWindow.dismiss();
            }
        });

        TextView textViewAlbum = (TextView) layout.findViewById(R.id.album);
        textViewAlbum.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadImageAlbum();
                mPopupWindow.dismiss();
                if(mPopupWindowCancel != null) mPopupWindowCancel.dismiss();
            }
        });

        TextView textViewSnapshot = (TextView) layout.findViewById(R.id.snapshot);
        textViewSnapshot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadImagePhoto();
                mPopupWindow.dismiss();
                if(mPopupWindowCancel != null) mPopupWindowCancel.dismiss();
            }
        });

        // Keeps the pair closed together when the menu is closed by any route, including a touch
        // outside.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if(mPopupWindowCancel != null) mPopupWindowCancel.dismiss();
            }
        });

        mPopupWindow.showAtLocation(layout, Gravity.NO_GRAVITY, p.x , p.y);
    }

    /**
     * Shows the cancel strip first, then the source menu just above it. For p = (400, 400) and a
     * 60-pixel strip, the strip is placed at (200, 340) and the menu receives (200, 330).
     */
    private void showPopupWindowCancel(Point p) {

        LinearLayout viewGroup = (LinearLayout) getActivity().findViewById(R.id.popup_element);

        LayoutInflater layoutInflater;
        layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.popup_cancel, viewGroup);

        int popupHeight = (int) getResources().getDimension(R.dimen.popup_menu_cancel_height);
        // The strip always spans the full width with a fixed height from popup_menu_cancel_height.
        int popupWidth = LinearLayout.LayoutParams.MATCH_PARENT;

        mPopupWindowCancel = new PopupWindow(getActivity());
        mPopupWindowCancel.setContentView(layout);
        mPopupWindowCancel.setWidth(popupWidth);
        mPopupWindowCancel.setHeight(popupHeight);
        mPopupWindowCancel.setBackgroundDrawable(getResources().getDrawable(R.drawable.popup_menu_cancel_background));
        mPopupWindowCancel.setFocusable(true);

        TextView textViewCancel = (TextView) layout.findViewById(R.id.cancel);
        textViewCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both windows are closed explicitly. The dismiss listeners would also close the
                // partner.
                mPopupWindowCancel.dismiss();
                mPopupWindow.dismiss();
            }
        });

        mPopupWindowCancel.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                mPopupWindow.dismiss();
            }
        });

        Point p1 = new Point();
        // Both popups use half of the anchor's x as their left edge.
        p1.x = p.x / 2;
        mPopupWindowCancel.showAtLocation(layout, Gravity.NO_GRAVITY, p1.x , p.y - popupHeight);

        // Ten pixels higher than the strip's top edge, then passed to showPopupWindow as its
        // anchor.
        p1.y = p.y - popupHeight - 10;
        showPopupWindow(p1);
    }

    /**
     * Expanding only shows the section and switches the arrow. Field contents are left as they
     * are.
     */
    private void viewEditPassword() {
        mImageViewArrow.setImageResource(R.drawable.arrow_down);
        mLinearLayoutPassword.setVisibility(View.VISIBLE);
    }

    private void deleteEditPassword() {
        mEditTextPasswordOld.setText("");
        mEditTextPasswordRepeat.setText("");
        mEditTextPasswordNew.setText("");

        mImageViewArrow.setImageResource(R.drawable.arrow_right);
        mLinearLayoutPassword.setVisibility(View.GONE);
    }

    private void loadImageGallery() {

        Intent intentGallery = new Intent(Intent.ACTION_GET_CONTENT);
        intentGallery.setType(TAG_TYPE);

        startActivityForResult(intentGallery, REQUEST_GALLERY_IMAGE);
    }

    private void loadImageAlbum() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            Intent intentAlbum = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intentAlbum, REQUEST_ALBUM_IMAGE);
        }
        else {
            Intent intentAlbumKitKat = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intentAlbumKitKat, GALLERY_KITKAT_INTENT_CALLED);
        }
    }

    private void loadImagePhoto() {

        Intent intentSnapshot = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // If no camera app can handle the intent, nothing is started and the user gets no message.
        if (intentSnapshot.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intentSnapshot, REQUEST_PHOTO_IMAGE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The avatar counts as changed only on RESULT_OK from one of the four image requests. A
        // cancelled picker leaves the flag as it was.
        if (resultCode == getActivity().RESULT_OK) {
            if (requestCode == REQUEST_ALBUM_IMAGE ||
                requestCode == GALLERY_KITKAT_INTENT_CALLED ||
                requestCode == REQUEST_GALLERY_IMAGE ||
                requestCode == REQUEST_PHOTO_IMAGE
                ) {
                mAvatarUpdated = true;
            }
        }


        if ((requestCode == REQUEST_ALBUM_IMAGE) && (data != null) && (data.getData() != null)) {
            Uri imageUri = checkImage(data.getData());
            mPathImage = savePhotoUri(imageUri, String.format("%s.jpg", NAME_AVATAR));

            AsyncImageLoader imageLoader = AsyncImageLoader.getInstance(getActivity());
            imageLoader.loadImagePath(mPathImage, mImageViewChangeAvatar);
        }

        // This branch and the gallery branch store savePhotoUri's path, which is null if decoding
        // or writing fails. In that case postUpdateUser skips the upload.
        if ((requestCode == GALLERY_KITKAT_INTENT_CALLED) && (data != null)) {

            mPathImage = savePhotoUri(data.getData(), String.format("%s.jpg", NAME_AVATAR));
            AsyncImageLoader imageLoader = AsyncImageLoader.getInstance(getActivity());
            imageLoader.loadImagePath(TAG_ADD_PATH_IMAGE + mPathImage, mImageViewChangeAvatar);

        }

        if (requestCode == REQUEST_GALLERY_IMAGE) {
            if (getActivity().RESULT_OK== resultCode) {
                if(data != null) {
                    mPathImage = savePhotoUri(data.getData(), String.format("%s.jpg", NAME_AVATAR));

                    AsyncImageLoader imageLoader = AsyncImageLoader.getInstance(getActivity());
                    imageLoader.loadImagePath(TAG_ADD_PATH_IMAGE + mPathImage, mImageViewChangeAvatar);
                }
            }
        }

        if(requestCode == REQUEST_PHOTO_IMAGE) {
            if (getActivity().RESULT_OK == resultCode) {
                // The camera returns only a small bitmap in the data extra. saveBitmap scales it
                // to the avatar size and writes it to the avatar file.
                Bitmap bmpSnapshot = (Bitmap)data.getExtras().get(TAG_DATA_BITMAP);

                saveBitmap(bmpSnapshot);
                mImageViewChangeAvatar.setImageBitmap(bmpSnapshot);
            }
        }

        // The super call comes after all branches, so the fragment's own handling runs first.
        super.onActivityResult(requestCode, resultCode, data);
    }

    private Uri checkImage(Uri uri) {

        int positionFirst;

        String bufPath = uri.getPath();
        positionFirst = bufPath.indexOf("content");

        if (positionFirst > 0) {
            String path = bufPath.substring(positionFirst, bufPath.length() - "/ACTUAL".length());
            uri = Uri.parse(path);
        }
        return uri;
    }

    /**
     * Saves a camera thumbnail as the avatar file in the root of external storage, at JPEG quality
     * 100.
     */
    private void saveBitmap(Bitmap bitmap) {

        File fStorage = new File(Environment.getExternalStorageDirectory().toString());
        File file = new File(fStorage, String.format("%s.jpg", NAME_AVATAR));
        // The avatar width comes from a dimension resource in pixels, so it follows the device's
        // density.
        int width = getActivity().getResources().getDimensionPixelSize(R.dimen.setting_avatar_change_img_width);
        // The bitmap is forced to a square of the avatar width, whatever its aspect ratio. It is
        // written to the same avatar_evrodor.jpg that savePhotoUri uses.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, width, width, false);

        // The path is recorded before the write. If saving fails, mPathImage is cleared so no
        // missing file is uploaded.
        mPathImage = file.getPath();

        try {
            FileOutputStream out = new FileOutputStream(file);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch(Exception e) {
            mPathImage = null;
        }
    }

    /**
     * Builds the birthday string sent to the server as year-month-day from the three text views.
     * It returns an empty string when all three are empty, which clears the birthday rather than
     * leaving it out. The fields are joined as displayed: a view holding 1990, 03 and 07 gives
     * 1990-03-07.
     */
    private String getSelectDate() {

        String date = null;
        final String year = mTextViewYear.getText().toString();
        final String month = mTextViewMonth.getText().toString();
        final String day = mTextViewDay.getText().toString();

        if (year.isEmpty() && month.isEmpty() && day.isEmpty()) {
            date = "";
        } else if (isDate()) {
            date = year + "-" + month + "-" + day;
        }

        return date;
    }

    /**
     * Converts the shown date to a long. Any exception during conversion leaves the result at 0,
     * so callers get 0 rather than an error.
     */
    private long getDateSelect() {
        long date = 0l;
        try {
            date = DateFormatUtil.stringDateToLong(getSelectDate());
        } catch (Exception exc) {
        }
        return date;
    }

    /**
     * Save runs in this order: detect changes, check the nickname, check the password fields, send
     * the profile, start the avatar upload, then cache the values locally. Any failed check shows
     * one message and stops before a request is made.
     */
    private void postUpdateUser() throws ParseException {
        if (checkUserNotUpdated()) {
            notifyAboutIncorrectFields(this.getString(R.string.settings_error_no_changes));
        } else {
            final String user = mEditTextLogin.getText().toString();
            final String city = mEditTextCity.getText().toString();
            final String gender = isCheckedMaleFemale();
            final boolean subscribe = isCheckedSpam();

            // Only emptiness is checked here. The server decides on any other nickname rule, and
            // its error text is shown by updateUser.
            if (!isValidNickName(user)) {
                notifyAboutIncorrectFields(getActivity().getResources().getString(R.string.setting_error_not_nickname));
            } else if (isValidPasswordChanges()) {
                updateUser(user, city, gender, subscribe, getSelectDate());

                // The avatar upload runs alongside the profile request and uses its own wait
                // dialog. A null path, for example after a failed image save, skips it.
                if (mAvatarUpdated && mPathImage != null) {
                    updateAvatar(mPathImage);
                }

                // The local cache is written right after the requests start, without waiting for
                // the server's answer.
                mDateUnix = getDateSelect();
                mParamSetting.saveParamSetting(user, city, gender, subscribe, mDateUnix, mPathImage);
            }
        }
    }

    /**
     * Returns true only when every form value equals the cached profile, no password field has
     * text and no new avatar is pending. It reloads the cache first, so it compares against the
     * latest saved values.
     */
    private boolean checkUserNotUpdated() {

        mParamSetting.loadParamSetting();
        // The gender clause holds only when a checked radio button matches the cached gender. With
        // neither button checked it is false, so the form counts as changed.
        return
                mEditTextLogin.getText().toString().equals(mParamSetting.getUser())
                        && mEditTextCity.getText().toString().equals(mParamSetting.getCity())
                        && (mRadioButtonMale.isChecked() && getGenderValue(Gender.MALE).equals(mParamSetting.getGender())
                        || mRadioButtonFemale.isChecked() && getGenderValue(Gender.FEMALE).equals(mParamSetting.getGender()))
                        && mTextViewMonth.getText().toString().equals(mParamSetting.getMonth())
                        && mTextViewDay.getText().toString().equals(mParamSetting.getDay())
                        && mTextViewYear.getText().toString().equals(mParamSetting.getYear())
                        && mCheckBoxSpam.isChecked() == mParamSetting.getSubscribe()

                        // Any entered password counts as a change.
                        && !isValidPassword(mEditTextPasswordRepeat.getText().toString())
                        && !isValidPassword(mEditTextPasswordNew.getText().toString())
                        && !isValidPassword(mEditTextPasswordOld.getText().toString())
                        && !mAvatarUpdated;
    }

    /**
     * Runs the password checks only when the old password is filled in. With the old field empty
     * it returns true, even if the new fields have text, and no password request follows. Each
     * failure shows its own message.
     */
    private boolean isValidPasswordChanges() {
        String passwordOld = mEditTextPasswordOld.getText().toString();

        if (!passwordOld.isEmpty()) {
            String passwordNew = mEditTextPasswordNew.getText().toString();
            String passwordNewRepeat = mEditTextPasswordRepeat.getText().toString();

            // Length is checked before the repeat match. A 4-character new password reports the
            // length error even if both entries are equal.
            if (passwordNew.length() < PASSWORD_MIN_LENGTH) {
                notifyAboutIncorrectFields(getString(R.string.settings_error_short_password));
                return false;
            }

            if (!passwordNew.equals(passwordNewRepeat)) {
                notifyAboutIncorrectFields(getString(R.string.error_not_equal_password));
                return false;
            }
        }

        return true;
    }

    /**
     * After a successful profile update, decides whether updatePassword runs next. It uses the
     * same old-password test as isValidPasswordChanges.
     */
    private boolean isPasswordChangesNeeded() {
        String passwordOld = mEditTextPasswordOld.getText().toString();

        return !passwordOld.isEmpty();
    }

    /**
     * Sends the profile. On success it either chains the password update, keeping mDialog open, or
     * ends the flow with a confirmation. On error it shows the server's message, or a generic one
     * when that message is empty.
     */
    private void updateUser(String user, String city, String gender, boolean subscribe, String date) {

        mDialog.show(getFragmentManager(), "progress");
        ParamSetting paramSetting = ParamSetting.getInstance(getActivity());
        paramSetting.loadCookiesSetting();

        UserUpdateQuery.Args args = new UserUpdateQuery.Args();

        args.setName(user);
        args.setCity(city);

        // A null gender (neither button checked) or a null date is left out of the request. An
        // empty date string is sent.
        if (gender != null)
            args.setGender(gender);

        args.setSubscribe(subscribe);

        if (date != null)
            args.setBirthday(date);

        args.setHandler(new ServerQuery.Handler<Void>() {

            @Override
            public void onResponse(Void arg) {
                // The old password field is read at response time, not when Save was tapped.
                if (isPasswordChangesNeeded()) {
                    updatePassword();
                } else {
                    mDialog.dismiss();

                    DialogUtil.showDialogMessage(getString(R.string.settings_ok), getFragmentManager());
                }
            }

            @Override
            public void onError(ServerQuery.Error error) {
                mDialog.dismiss();
                notifyAboutIncorrectFields(
                        error.getErrorMessage().isEmpty() ? getString(R.string.server_error_unknown)
                                : error.getErrorMessage());
            }
        });
        QueryService.getInstance().userUpdatePost(getActivity(), this, args);
    }

    /**
     * Uploads the file at pathImage with its own DialogWait. On success it clears mAvatarUpdated
     * and shows the new image on the menu's login button.
     */
    private void updateAvatar(String pathImage) {
        AvatarUpdateQuery.Args args = new AvatarUpdateQuery.Args();
        final DialogWait dialog = new DialogWait();
        args.setAvatar(new File(pathImage));
        args.setHandler(new ServerQuery.Handler<Void>() {
            @Override
            public void onResponse(Void arg) {
                mAvatarUpdated = false;
                dialog.dismiss();

                // Reads mPathImage again rather than the argument, so the file current when the
                // response arrives is decoded.
                File imgFile = new  File(mPathImage);
                BitmapFactory.Options bmOptions = new BitmapFactory.Options();
                Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), bmOptions);

                // Scales the decoded file to the login button's current size, with filtering on.
                bitmap = Bitmap.createScaledBitmap(bitmap,
                        mMenu.getmLoginButton().getWidth(),
                        mMenu.getmLoginButton().getHeight(),
                        true);

                mMenu.getmLoginButton().setImageBitmap(bitmap);

                DialogUtil.showDialogMessage(getString(R.string.settings_ok), getFragmentManager());
            }

            @Override
            public void onError(ServerQuery.Error error) {
                dialog.dismiss();
                notifyAboutIncorrectFields(getString(R.string.setting_avatar_update_error));
            }

        });
        // Shown with a null tag, so it is dismissed only through the dialog reference held by the
        // callbacks.
        dialog.show(getFragmentManager(), null);
        QueryService.getInstance().updateAvatarPost(getActivity(), this, args);
    }

    /**
     * Second step of Save, started only from updateUser's success callback. It sends the old
     * password and both new entries, so the server sees the repeat as well.
     */
    private void updatePassword() {
        final String passwordOld = mEditTextPasswordOld.getText().toString();
        final String passwordNew = mEditTextPasswordNew.getText().toString();
        final String passwordNewRepeat = mEditTextPasswordRepeat.getText().toString();

        UpdatePasswordQuery.Args args = new UpdatePasswordQuery.Args();
        args.setPassword(passwordOld);
        args.setPassword1(passwordNew);
        args.setPassword2(passwordNewRepeat);

        args.setHandler(new ServerQuery.Handler<Void>() {

            @Override
            public void onResponse(Void data) {
                // After the server accepts, the new password replaces the cached one and the
                // fields are cleared, so a second Save does not send them again.
                mParamSetting.savePassword(passwordNew);

                mEditTextPasswordOld.setText("");
                mEditTextPasswordNew.setText("");
                mEditTextPasswordRepeat.setText("");
                mLinearLayoutPassword.setVisibility(View.GONE);

                // This closes the progress dialog that updateUser opened and left showing.
                mDialog.dismiss();

                DialogUtil.showDialogMessage(getString(R.string.settings_ok), getFragmentManager());
            }

            @Override
            public void onError(ServerQuery.Error error) {
                mDialog.dismiss();
                notifyAboutIncorrectFields(
                        error.getErrorMessage().isEmpty() ? getString(R.string.server_error_unknown)
                                : error.getErrorMessage());
            }
        });
        QueryService.getInstance().updatePasswordPost(getActivity(), this, args);
    }

    /**
     * Applies a promo code through the Retrofit API with the auth cookie. Status 0 rewards the
     * user; any other status, HTTP failure or network failure shows an error. Every outcome
     * reports a tracking event with the code.
     */
    private void enterPromocode(final String code) {
        if (code == null || code.length() == 0) {
            notifyAboutIncorrectFields(getString(R.string.setting_no_promocode));
            return;
        }
        mDialog.show(getFragmentManager(), "progress");
        String authCookie = EvroDorApiAdapter.getAuthCookie(getContext());
        EvroDorApiAdapter.getApi().applyPromoCode(authCookie, code).enqueue(
                new Callback<ApplyPromoCodeResponse>() {

                    // Set by rewardUser and read when the user taps the reward dialog. It is -1
                    // unless the code unlocks a clip.
                    private int clipId;

                    @Override
                    public void onResponse(Response<ApplyPromoCodeResponse> response, Retrofit retrofit) {

                        mDialog.dismiss();

                        // isSuccess covers only the HTTP status. The body's status field then
                        // decides between reward and error.
                        if (response.isSuccess()) {
                            ApplyPromoCodeResponse apiResponse = response.body();
                            int status = apiResponse.getStatus();
                            if (status == 0) {
                                rewardUser(apiResponse);
                            } else {
                                // Server returns error description.
                                showErrorDialog(apiResponse.getError().getDescriptionRu());
                            }
                        } else {
                            // Server returns undefined error.
                            showErrorDialog(getString(R.string.server_error_unknown));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Connection to the server failed.
                        mDialog.dismiss();
                        showErrorDialog(getString(R.string.server_error_unknown));
                    }

                    private void showErrorDialog(String errorMsg) {
                        EvroDorApp.getTracker().reportEvent(
                                new EventUserUsePromocodeFailed()
                                        .addParamPromoCode(code)
                                        .addParamApplyCodeError(errorMsg));
                        DialogUtil.showDialogMessage(errorMsg, SettingFragment.this.getFragmentManager());
                    }

                    // Reports success, then picks a reward message by code type, ignoring case:
                    // wallet, svod, tvod or legacy. Each of these dialogs uses
                    // updateUserInfoListener, so tapping it reloads products. An unknown type
                    // reports the success event and then a failure event.
                    private void rewardUser(ApplyPromoCodeResponse apiResponse) {
                        EvroDorApp.getTracker().reportEvent(
                                new EventUserUsePromocodeSuccess()
                                .addParamPromoCode(code));
                        clipId = -1;
                        ApplyPromoCodeResponse.ApplyPromoCodeResult result = apiResponse.getResult();
                        String promoType = result.getCodeType();

                        if ("wallet".equalsIgnoreCase(promoType)) {
                            // The amount is narrowed to int before being formatted into the wallet
                            // message.
                            int amount = (int) result.getAmount();
                            DialogUtil.showDialogMessage(String.format(
                                    SettingFragment.this.getString(R.string.promocode_success_wallet),
                                    amount
                            ), SettingFragment.this.getFragmentManager(), updateUserInfoListener);
                        } else if ("svod".equalsIgnoreCase(promoType)) {
                            String tariffDesc = result.getTariffDesc();
                            DialogUtil.showDialogMessage(String.format(
                                    SettingFragment.this.getString(R.string.promocode_success_svod),
                                    tariffDesc
                            ), SettingFragment.this.getFragmentManager(), updateUserInfoListener);
                        } else if ("tvod".equalsIgnoreCase(promoType)) {
                            // Only clip rewards set clipId. updateUserInfo passes it in
                            // OnUserStateChanged.
                            clipId = (int) result.getClipId();
                            String clipName = result.getClipName();
                            DialogUtil.showDialogMessage(String.format(
                                    SettingFragment.this.getString(R.string.promocode_success_tvod),
                                    clipName
                            ), SettingFragment.this.getFragmentManager(), updateUserInfoListener);
                        } else if ("legacy".equalsIgnoreCase(promoType)) {
                            DialogUtil.showDialogMessage(
                                    SettingFragment.this.getString(R.string.promocode_success_legacy),
                                    SettingFragment.this.getFragmentManager(),
                                    updateUserInfoListener
                                    );
                        } else {
                            showErrorDialog(getString(R.string.server_error_unknown));
                        }
                    }

                    // A field initializer, so it exists when the callback object is built. It
                    // reads clipId when tapped, which gives the value rewardUser set.
                    private View.OnClickListener updateUserInfoListener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Closes the reward message and reopens the shared progress dialog.
                            // The product reload's callbacks dismiss it.
                            DialogUtil.cancelDialogMessage();
                            mDialog.show(getFragmentManager(), "progress");
                            updateUserInfo(clipId);
                        }

                    };
                }
        );
    }

    /**
     * Refreshes the menu's pay counter, then reloads the user's products into PayService and posts
     * OnUserStateChanged, with clipId on success or without it after retries run out. Both ends
     * close mDialog and show a message.
     */
    private void updateUserInfo(final int clipId) {
        MenuView menuView = (MenuView) getActivity().findViewById(R.id.top_menu_view);
        if (menuView != null) {
            menuView.refreshPayCounter();
        }
        final String authCookie = EvroDorApiAdapter.getAuthCookie(getActivity());
        EvroDorApiAdapter.getApi().getUserProducts(authCookie).enqueue(
                new Callback<ResultApiResponse>() {
                    // Up to three retries after the first request. Every failed attempt goes
                    // through onFailure: attempts 0, 1 and 2 retry, and the fourth failure reports
                    // the error. That is four requests at most.
                    private static final int MAX_CONNECTION_ATTEMPTS = 3;
                    private int attempts = 0;

                    @Override
                    public void onResponse(Response<ResultApiResponse> response, Retrofit retrofit) {
                        if (response.isSuccess()) {
                            ResultApiResponse apiResponse = response.body();
                            if (apiResponse.getStatus() == 0) {
                                List<UserProduct> result = apiResponse.getResult().getUserProducts();
                                PayService.getInstance().setProducts(result);
                                // Products with tariff id 2 or 78 turn the subscription or child
                                // subscription flag on. The flags are only ever set true here,
                                // never cleared.
                                for(UserProduct pr:result) {
                                    if (pr.getTariffId() == 2) {
                                        PayService.getInstance().setSubscription(true);
                                    }
                                    if (pr.getTariffId() == 78) {
                                        PayService.getInstance().setChildSubscription(true);
                                    }
                                }
                                EventBus.getDefault().post(new OnUserStateChanged(clipId));
                                mDialog.dismiss();
                                DialogUtil.showDialogMessage(getString(R.string.setting_promocode_success), getFragmentManager());
                            } else {
                                // A non-zero status or a failed HTTP status is treated as a
                                // connection failure, so it uses the same retry budget.
                                onFailure(null);
                            }
                        } else {
                            onFailure(null);
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if (attempts < MAX_CONNECTION_ATTEMPTS) {
                            retry();
                        } else {
                            // The event is posted even when the reload fails, without a clip id,
                            // so listeners still react to the new state.
                            EventBus.getDefault().post(new OnUserStateChanged());
                            mDialog.dismiss();
                            DialogUtil.showDialogMessage(
                                    getString(R.string.setting_promocode_success_update_error),
                                    getFragmentManager());
                        }
                    }

                    private void retry() {
                        ++attempts;
                        // Re-enqueues this same callback object, so the attempts counter carries
                        // over between tries.
                        EvroDorApiAdapter.getApi().getUserProducts(authCookie).enqueue(this);
                    }

                }
        );
    }

    /**
     * The screen needs no preloaded data. It reports success at once and loads its own data in
     * onViewCreated.
     */
    @Override
    public void loadModel(final Bundle arguments, Handler<Void> handler) {
        handler.onSuccess(null);
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * Models are ignored. The form comes from ParamSetting and the server.
     */
    @Override
    public void setModel(Map<String, Object> models) {
    }

    @Override
    public void setActivity(ShowModule activity) {
        mActivity = activity;
    }

    /**
     * Copies the cached profile into the form. A cached gender matching neither value leaves the
     * radio buttons untouched. The avatar comes from the cached server path, falling back to the
     * local path, and a default image is shown when both are null.
     */
    private void loadParamSetting() {

        mParamSetting.loadParamSetting();
        mEditTextLogin.setText(mParamSetting.getUser());
        mEditTextCity.setText(mParamSetting.getCity());

        if(getGenderValue(Gender.MALE).equals(mParamSetting.getGender())) {
            mRadioButtonMale.setChecked(true);
            mRadioButtonFemale.setChecked(false);
        }
        else if(getGenderValue(Gender.FEMALE).equals(mParamSetting.getGender())) {
            mRadioButtonMale.setChecked(false);
            mRadioButtonFemale.setChecked(true);
        }

        mTextViewMonth.setText(mParamSetting.getMonth());
        mTextViewDay.setText(mParamSetting.getDay());
        mTextViewYear.setText(mParamSetting.getYear());

        if(mParamSetting.getSubscribe()) {
            mCheckBoxSpam.setChecked(true);
        }
        else {
            mCheckBoxSpam.setChecked(false);
        }

        // mPathImage may hold a server URL here. Save uploads it only when mAvatarUpdated is set.
        mPathImage = mParamSetting.getPathServerImage();

        if ( (mPathImage == null) && (mParamSetting.getPathImage() == null) ) {
            mImageViewChangeAvatar.setImageResource(R.drawable.avatart_default_big);
        } else {

            if (mPathImage == null)
                mPathImage = mParamSetting.getPathImage();

            AsyncImageLoader imageLoader = AsyncImageLoader.getInstance(getActivity());
            imageLoader.loadImagePath(mPathImage, mImageViewChangeAvatar);
        }
    }

    /**
     * Fetches the profile from the server and caches it before filling the form. On error the form
     * is filled from whatever the cache already holds.
     */
    private void loadServerUserInfo() {

        UserInfoQuery.Args args = new UserInfoQuery.Args();
        args.setHandler(new ServerQuery.Handler<UserInfo>() {

            @Override
            public void onResponse(UserInfo info) {
                String user = info.getCustomerName();
                String city = info.getCustomerCity();
                String gender = info.getCustomerGender();
                boolean subscribe = info.getSubscribe();
                // Reset before parsing, so an unparsable birthday is stored as 0.
                mDateUnix = 0l;
                String date = info.getCustomerBirthday();
                try {
                    mDateUnix = DateFormatUtil.stringDateToLong(date);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Avatar paths from the server are relative. They are prefixed with
                // UrlBuilder.URL_NAME before being cached.
                mParamSetting.setPathServerImage(UrlBuilder.URL_NAME + info.getAvatar());
                mParamSetting.setPathServerImageMini(UrlBuilder.URL_NAME+info.getAvatarMini());
                // The local image path is passed as null. loadParamSetting then picks the server
                // avatar through getPathServerImage.
                mParamSetting.saveParamSetting(user, city, gender, subscribe, mDateUnix, null);
                MenuView v  = (MenuView)getActivity().findViewById(R.id.top_menu_view);
                // Refreshes the menu's login button before the form is filled.
                v.refreshLoginButton(true);
                loadParamSetting();
            }

            @Override
            public void onError(ServerQuery.Error error) {
                loadParamSetting();
            }
        });
        QueryService.getInstance().queryUserInfo(getActivity(), this, args);
    }

    private boolean isValidNickNameSize(String nickName) {
        return nickName.length() > 3 && nickName.length() < 80 && !isEmpty(nickName);
    }

    private boolean isValidCitySize(String city) {
        return city.length() < 80 && city.length() >= 0 && !isEmpty(city);
    }

    /**
     * Requires a non-empty name that also passes the base class's isEmpty check.
     */
    private boolean isValidNickName(String nickName) {
        return nickName.length() > 0 && !isEmpty(nickName);
    }

    /**
     * Only presence is tested: any non-empty text counts. checkUserNotUpdated uses this to treat a
     * typed password as a change.
     */
    private boolean isValidPassword(String password) {
        return password.length() > 0;
    }

    private boolean isValidPasswordEqual(String pass1, String pass2, String old) {
        return pass1.equals(pass2) && !old.equals("");
    }

    private boolean isValidPasswordZero(String pass1, String pass2, String old) {
        return pass1.length() == 0 && pass2.length() == 0 && old.length() == 0
                && !isEmpty(pass1) && !isEmpty(pass2) && !isEmpty(old);
    }

    /**
     * Checks only that the three date views exist. getSelectDate relies on this to build a date
     * string whenever any field has text.
     */
    private boolean isDate() {
        return mTextViewYear != null &&
               mTextViewMonth != null &&
               mTextViewDay != null;
    }

    private boolean isCheckedSpam() {
        return mCheckBoxSpam.isChecked();
    }

    /**
     * Null when neither button is checked. updateUser then leaves gender out of the request.
     */
    private String isCheckedMaleFemale() {
        return mRadioButtonMale.isChecked() ? getGenderValue(Gender.MALE)
                : mRadioButtonFemale.isChecked() ? getGenderValue(Gender.FEMALE)
                : null;
    }

    /**
     * Every validation and server error on this screen is shown through this single message
     * dialog.
     */
    private void notifyAboutIncorrectFields(String textError) {
        DialogUtil.showDialogMessage(textError, getFragmentManager());
    }

    /**
     * Decodes the image at imageuri, scales it to the avatar width while keeping its aspect ratio,
     * and writes it as a JPEG with the given name in the root of external storage. It returns the
     * file path, or null if any step throws.
     */
    public String savePhotoUri(Uri imageuri, String Filename) {
        File fStorage = new File(Environment.getExternalStorageDirectory().toString());
        String photoPath=null;

        try {
            Bitmap selectedImage = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), (imageuri));

            int width = getActivity().getResources().getDimensionPixelSize(R.dimen.setting_avatar_change_img_width);

            int widthScreen = selectedImage.getWidth();
            int heightScreen = selectedImage.getHeight();

            // Height follows the source proportions with integer division. A 1000x1500 image
            // scaled to width 200 gets height 300.
            int height = (heightScreen*width)/widthScreen;

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(selectedImage, width, height, false);

            photoPath = fStorage + "/" + Filename;

            // Overwrites any earlier avatar file of the same name.
            FileOutputStream destination = new FileOutputStream(photoPath);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, destination);

            destination.close();

        } catch (Exception e) {
            Log.e("error", e.toString());
            photoPath = null;
        }
        return photoPath;
    }

    private String getRealPathFromURI(Uri contentUri) {
        String[] proj = { MediaStore.Images.Media.DATA };

        CursorLoader loader = new CursorLoader(getActivity(), contentUri, proj, null, null, null);

        Cursor cursor = loader.loadInBackground();

        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

        cursor.moveToFirst();

        cursor.close();

        return cursor.getString(column_index);
    }

    /**
     * Width dimensions can differ per configuration, so they are applied again after a change. The
     * null check skips this when the view has not been mapped.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(mLayout != null) {
            ViewGroup.LayoutParams mp = mLayout.getLayoutParams();
            mp.width = getResources().getDimensionPixelSize(R.dimen.setting_edit_text_width);
            mLayout.setLayoutParams(mp);

            mp = mButtonSave.getLayoutParams();
            mp.width = getResources().getDimensionPixelSize(R.dimen.setting_button_save_width);
            mButtonSave.setLayoutParams(mp);
        }
    }
}
