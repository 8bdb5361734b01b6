/*
 * Builds display titles for videos from MovieInfo fields and localized string resources.
 * getVideoPreviewTitle produces one string, using the clip name when present or otherwise a series
 * label built by getSeriesName. getVideoTitle sorts the clip by its type string into a TitleData
 * with a title and up to two subtitles. Both append a year suffix from getYear, and episode
 * subtitles are kept only when isProperClipName accepts them.
 */
package by.soldalio.evrodor.util;

import android.content.Context;

import by.soldalio.evrodor.R;
import by.soldalio.evrodor.service.net.model.video.list.Info;
import by.soldalio.evrodor.service.net.model.video.list.MovieInfo;

import com.evrodor.android.tzapi.model.data.Movie;

import lombok.Data;

public class MovieNameUtil {
    private static final String YEAR_PATTERN = "(%1$s)";

    /**
     * The episode number is converted to text and formatted through R.string.series_name, together
     * with the season label and set name.
     */
    public static String getSeriesMovieName(Context mContext, String mSeasonName, MovieInfo movieInfo, int number) {
        String movieName = getSeriesName(mContext, mSeasonName, movieInfo, String.valueOf(number));
        return movieName;
    }

    public static String getVideoPreviewTitle(Context mContext, MovieInfo movieInfo) {
        String resultName;
        String year = getYear(movieInfo);
        // single
        if (!movieInfo.getClipName().isEmpty()) {
            resultName = movieInfo.getClipName() + year;
            // season + set
        } else {
            String seasonName = "";
            // The season label is the localized season word, a space and the number. It stays
            // empty when the number is null or empty.
            if (movieInfo.getClipSeasonNumber() != null && !movieInfo.getClipSeasonNumber().isEmpty()) {
                seasonName = mContext.getResources().getString(R.string.season) + " " + movieInfo.getClipSeasonNumber();
            }
            String position = "";
            if (movieInfo.getClipPosition() != null) {
                // set
                position = movieInfo.getClipPosition();
            }
            resultName = getSeriesName(mContext, seasonName, movieInfo, position);
            // The year is appended only when there is no season label.
            if (seasonName.isEmpty()) {
                // set show year
                resultName += year;
            }
        }
        return resultName;
    }

    /**
     * Uses only the first year entry's mark name, and only when the list is non-empty and isNoYear
     * is false. A mark name X gives " (X)", with a leading space so it can be appended directly.
     */
    private static String getYear(MovieInfo movieInfo) {
        String year = "";
        if (movieInfo.getYears() != null && movieInfo.getYears().size() > 0 && !movieInfo.isNoYear()) {
            year = " " + String.format(YEAR_PATTERN, ((Info) movieInfo.getYears().get(0)).getMarkName());
        }
        return year;
    }

    /**
     * With a season label, the set name is prefixed as "label. setName". Both the number and this
     * name fill R.string.series_name.
     */
    private static String getSeriesName(Context mContext, String mSeasonName, MovieInfo movieInfo, String number) {
        String movieName = movieInfo.getClipSetName();
        if (!mSeasonName.isEmpty()) {
            movieName = mSeasonName + ". " + movieName;
        }
        final String seriesName = String.format(mContext.getResources().getString(R.string.series_name), number, movieName);
        return seriesName;
    }

    /**
     * The type string is compared case-insensitively with Movie.Type values and must be non-null.
     * An unmatched type returns a TitleData whose fields are all null.
     */
    public static TitleData getVideoTitle(Context context, MovieInfo model) {
        final String year = getYear(model);
        final TitleData titleData = new TitleData();
        final String clipType = model.getClipTypesType();
        if (clipType.equalsIgnoreCase(Movie.Type.SINGLE.toValue())) {
            titleData.setType(TitleData.Type.SINGLE);
            titleData.setTitle(model.getClipName() + year);
        } else if (clipType.equalsIgnoreCase(Movie.Type.SEASON.toValue())) {
            final String seasonTitle = String.format(context.getString(R.string.season_numeration), model.getClipPosition());
            titleData.setType(TitleData.Type.SEASON);
            titleData.setTitle(model.getClipName() + year);
            titleData.setSubtitle1(seasonTitle);
        } else if (clipType.equalsIgnoreCase(Movie.Type.SET.toValue())) {
            titleData.setType(TitleData.Type.SET);
            titleData.setTitle(model.getClipName() + year);
        } else if (clipType.equalsIgnoreCase(Movie.Type.SET_ELEMENT.toValue())) {
            titleData.setType(TitleData.Type.SET_ELEMENT);
            // A set element takes its title from the parent's clip name when a parent exists,
            // otherwise from its own clip name.
            titleData.setTitle((model.getParent() == null ? model.getClipName() : model.getParent().getClipName()) + year);
            final String seasonNumber = model.getClipSeasonNumber();
            final String positionId = model.getClipPosition();
            // Without a season number, the episode subtitle formats only the position. With one,
            // it formats the season and the position.
            if (seasonNumber == null || seasonNumber.isEmpty()) {//episode with number
                titleData.setSubtitle1(String.format(context.getString(R.string.set_episode_numeration), positionId));
            } else {//episode in season
                titleData.setSubtitle1(String.format(context.getString(R.string.season_episode_numeration),
                        seasonNumber, positionId));
            }
            final String clipName = model.getClipName();
            // The clip name becomes the second subtitle only when it adds something beyond the
            // title.
            if (isProperClipName(context, clipName, titleData.getTitle())) {
                titleData.setSubtitle2(clipName);
            }
        }
        return titleData;
    }


    private static boolean isValidTitle(String title) {
        return title!=null && title.length()>0;
    }


    /**
     * Rejects null or empty names and, case-insensitively, any name containing the localized
     * season or episode word or the full parent title, year suffix included. For example, with
     * title "Show (X)", "Pilot" passes but "Show (X) part 2" does not.
     */
    private static boolean isProperClipName(Context context, String clipName, String parentTitle){
        boolean result = false;

        if (clipName != null && !clipName.isEmpty()) {
            final String strSeason = context.getString(R.string.season).toLowerCase();
            final String strEpisode = context.getString(R.string.episode).toLowerCase();
            final String srcString = clipName.toLowerCase();
            final String strTitle = parentTitle.toLowerCase();

            if (!srcString.contains(strSeason) && !srcString.contains(strEpisode)
                    && !srcString.contains(strTitle)){
                result = true;
            }
        }

        return result;
    }

    @Data
    public final static class TitleData {
        public static enum Type {
            SINGLE, SET, SEASON, SET_ELEMENT
        }

        private Type type;

        private String title;

        private String subtitle1;

        private String subtitle2;
    }
}
