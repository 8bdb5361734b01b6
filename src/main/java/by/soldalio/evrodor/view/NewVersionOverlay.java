/*
 * Overlay that urges the user to install the app with package NEW_VERSION_PACKAGE_NAME from the
 * store. Every constructor ends in the three-argument one, which inflates the layout and wires the
 * buttons through prepareView. The download button opens the store listing. The skip button asks
 * for confirmation in a dialog whose positive button also opens the store and whose negative
 * button hides the overlay.
 */
package by.soldalio.evrodor.view;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import by.soldalio.evrodor.MainActivity;
import by.soldalio.evrodor.R;

public class NewVersionOverlay extends FrameLayout {

    private TextView mSkipButton;
    private Button mDownloadButton;

    private static final String NEW_VERSION_PACKAGE_NAME = "com.evrodor.app.android";

    public NewVersionOverlay(@NonNull Context context) {
        this(context, null);
    }

    public NewVersionOverlay(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewVersionOverlay(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Being clickable makes the overlay consume taps, so views beneath it do not receive them.
        prepareView();
        setClickable(true);
    }

    public void prepareView() {
        // Clearing first keeps a repeated prepareView call from stacking a second copy of the
        // layout.
        this.removeAllViews();
        inflate(getContext(), R.layout.new_version_overlay, this);
        mSkipButton = (TextView) findViewById(R.id.button_skip);
        mSkipButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSkip();
            }
        });

        mDownloadButton = (Button) findViewById(R.id.button_download);
        mDownloadButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loadNewVersion();
            }
        });
    }

    private void confirmSkip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AlertDialogTheme);
        // The dialog is not cancelable: back or an outside tap cannot dismiss it, so the user must
        // pick one of the two buttons.
        builder.setCancelable(false);
        builder.setTitle("Внимание");
        builder.setMessage("Текущее приложение больше не будет поддерживаться. Рекомендуем Вам загрузить новую версию.");
        builder.setPositiveButton("Загрузить", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                loadNewVersion();
            }
        });
        builder.setNegativeButton("Не надо", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Hiding the overlay with GONE lets the content under it receive taps again.
                setVisibility(GONE);
            }
        });
        builder.show();
    }

    private void loadNewVersion() {
        // Requires the hosting activity to be a MainActivity; the request code lets it react when
        // the store screen returns.
        MainActivity mainActivity = (MainActivity) getActivity();
        try {
            mainActivity.startActivityForResult(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + NEW_VERSION_PACKAGE_NAME)),
                    MainActivity.NEW_VERSION_REQUEST_CODE);
        } catch (ActivityNotFoundException anfe) {
            // no market app installed, fall back to the web store page
            mainActivity.startActivityForResult(
                    new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + NEW_VERSION_PACKAGE_NAME)),
                    MainActivity.NEW_VERSION_REQUEST_CODE);
        }
    }

    /**
     * Walks the chain of ContextWrapper base contexts until it reaches an Activity, and returns
     * null if there is none.
     */
    private Activity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
