/*
 * Shows one season or episode row from a MovieInfo model and reports clicks on the row or its
 * children to one listener. onFinishInflate finds the icon and title views, and setModel fills the
 * title and wires click forwarding. setOnClickListener stores the listener that the forwarding
 * calls. setModel has to run after inflation, since it writes to the looked-up views.
 */
package by.soldalio.evrodor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;

public class SeasonView extends RelativeLayout {

    private ImageView mIndicatorImageView;
    private TextView mSeasonNameTextView;
    private OnClickListener mOnItemClickListener;
    private MovieInfo mModel;

    public SeasonView(Context context) {
        super(context);
    }

    public SeasonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeasonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIndicatorImageView = (ImageView) findViewById(R.id.indicatorImageView);
        mSeasonNameTextView = (TextView) findViewById(R.id.seasonNameTextView);

    }

    /**
     * A null model hides the row with INVISIBLE, so it keeps its layout space, and any handlers
     * already installed stay in place.
     */
    public void setModel(MovieInfo model) {
        mModel = model;
        if (mModel == null) {
            setVisibility(INVISIBLE);
        } else {
            String name = mModel.getClipName();
            // The season name is prefixed only when it is non-empty and not already in the clip
            // name. Season "Season 2" with clip "Episode 5" gives "Season 2. Episode 5".
            if (!mModel.getSeasonName().isEmpty() && !name.contains(mModel.getSeasonName())) {
                name = mModel.getSeasonName() + ". " + name;
            }
            mSeasonNameTextView.setText(name);
            setVisibility(VISIBLE);
            addHandlers();
        }
    }

    public MovieInfo getModel() {
        return  mModel;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Kept both on the view itself and in a field, so the wrapper built in addHandlers can
        // reach it later.
        super.setOnClickListener(l);
        mOnItemClickListener = l;
    }

    private void addHandlers() {
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    // Passes this row rather than the clicked child, so the listener sees the same
                    // source whether the icon, the text or the row was tapped.
                    mOnItemClickListener.onClick(SeasonView.this);
                }
            }
        };
        super.setOnClickListener(onClickListener);
        mIndicatorImageView.setOnClickListener(onClickListener);
        mSeasonNameTextView.setOnClickListener(onClickListener);
    }
}
