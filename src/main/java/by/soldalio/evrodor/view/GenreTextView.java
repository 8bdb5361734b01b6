/*
 * Shows as many genre names as fit on one line, joined by " | ", and recomputes that text after
 * each measure pass. The widths of the divider and of each name are measured with a serif italic
 * Paint at the view's text size. They are cached in a static map keyed by the text and shared by
 * all instances. Until the view has a width and a genre list, it shows the string from
 * setGenres(String), or nothing.
 */
package by.soldalio.evrodor.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import by.soldalio.evrodor.service.net.model.video.list.Info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenreTextView extends TextView {

    private List<Info> mGenresList = new ArrayList<Info>();
    private String mGenresString;

    private static final String GENRE_DIVIDER = " | ";

    private static Map<String, Float> genresWidths = new HashMap<>();

    public GenreTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public GenreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GenreTextView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        refitText();
    }


    public void setGenres(List<Info> allGenres) {
        this.mGenresList = allGenres;
    }

    public void setGenres(String allGenres) {
        this.mGenresString = allGenres;
    }

    public void refitText() {
        // With no width to fit into, or no genres, the view falls back to the plain string.
        if (getMeasuredWidth() == 0 || mGenresList.size() < 1) {
            if (mGenresString != null && !mGenresString.isEmpty()) {
                setText(mGenresString);
            } else {
                setText("");
            }
            return;
        }
        if (genresWidths.get(GENRE_DIVIDER) == null) {
            calculateDividerWidth();
        }

        Paint mPaint = new Paint();
        mPaint.setTextSize(getTextSize());
        mPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));

        // The fitted text replaces any string set by setGenres(String).
        mGenresString = "";
        float totalGenresWidth = 0;
        int genresCount = 0;
        for (Info genre : mGenresList) {

            // A divider width is counted before every name, including the first. With a width of
            // 300, a divider of 20 and names of 100, 120 and 80, the totals 120 and 260 fit but
            // 360 does not. So "A | B" is shown, and later names are not tried.
            totalGenresWidth += genresWidths.get(GENRE_DIVIDER);

            if (genresWidths.get(genre.getMarkName()) == null) {
                genresWidths.put(genre.getMarkName(), mPaint.measureText(genre.getMarkName()));
            }
            totalGenresWidth += genresWidths.get(genre.getMarkName());

            if (totalGenresWidth > getMeasuredWidth()) {
                break;
            }
            if (genresCount == 0) {
                mGenresString += genre.getMarkName();
            } else {
                mGenresString += GENRE_DIVIDER + genre.getMarkName();
            }
            genresCount++;
        }
        setText(mGenresString);
    }

    private void calculateDividerWidth() {
        Paint mPaint = new Paint();
        mPaint.setTextSize(getTextSize());
        mPaint.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
        genresWidths.put(GENRE_DIVIDER, mPaint.measureText(GENRE_DIVIDER));
    }
}
