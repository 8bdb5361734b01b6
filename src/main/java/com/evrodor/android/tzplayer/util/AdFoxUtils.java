/*
 * Sorts Info items and maps genre ids using the shared static adFoxConfig. That field must be set
 * before the comparator or getAdFoxGenre runs, since both read it with no null check.
 */
package com.evrodor.android.tzplayer.util;

import com.evrodor.android.tzapi.model.data.Info;
import com.evrodor.android.tzplayer.network.model.AdFoxConfig;

import java.util.Comparator;

public class AdFoxUtils {
    public static AdFoxConfig adFoxConfig;

    public static class AdFoxGenresComparator implements Comparator<Info> {
        @Override public int compare(Info lhs, Info rhs) {
            // indexOf gives -1 for ids absent from the priorities list, and that becomes
            // Integer.MAX_VALUE so unlisted ids sort after every listed one. For example, with
            // priorities [5, 2], ids 2, 9, 5 sort as 5, 2, 9.
            int index1 = adFoxConfig.getPriorities().indexOf(lhs.getId());
            int index2 = adFoxConfig.getPriorities().indexOf(rhs.getId());
            index1 = index1 >= 0 ? index1 : Integer.MAX_VALUE;
            index2 = index2 >= 0 ? index2 : Integer.MAX_VALUE;
            return index1 < index2 ? -1 : index1 > index2 ? 1 : 0;
        }
    }

    public static Long getAdFoxGenre(Long tzGenreId, boolean isCartoon) {
        // isCartoon picks which of the two config tables resolves the id.
        if (isCartoon) {
            return adFoxConfig.getCartoonGenres().get(tzGenreId);
        }
        return adFoxConfig.getMovieGenres().get(tzGenreId);
    }

}
