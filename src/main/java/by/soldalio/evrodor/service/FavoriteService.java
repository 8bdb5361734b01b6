/*
 * Keeps an in-memory set of clip ids marked as favorites behind a lazily created singleton.
 * Callers add, remove or toggle ids through updateFavorites and query membership. clean drops
 * every id by swapping in a fresh set.
 */
package by.soldalio.evrodor.service;

import java.util.HashSet;
import java.util.Set;

/**
 * Сервис для хранения списка избранного локально
 */
public class FavoriteService {

    private static FavoriteService INSTANCE;

    private Set<Long> mFavorites;

    private FavoriteService() {
        mFavorites = new HashSet<>();
    }

    public static FavoriteService getInstance() {
        if (INSTANCE == null) {
            synchronized (FavoriteService.class) {
                if (INSTANCE == null) {
                    INSTANCE = new FavoriteService();
                }
            }
        }
        return INSTANCE;
    }

    public void favoritesAdd(Long clipId) {
        mFavorites.add(clipId);
    }

    public void favoritesRem(Long clipId) {
        mFavorites.remove(clipId);
    }

    public boolean isInFavorites(Long clipId) {
        return mFavorites.contains(clipId);
    }

    /**
     * When isFavorite is true the id is added, otherwise it is removed; either call changes
     * nothing if the set already matches.
     */
    public void updateFavorites(Long clipId, boolean isFavorite) {
        if (isFavorite) {
            favoritesAdd(clipId);
        } else {
            favoritesRem(clipId);
        }
    }

    public void clean(){
        mFavorites = new HashSet<>();
    }

}
