/*
 * Builds a TZPlayerConfig for one playback request by calling the network manager in a fixed
 * order: settings, user, the movie, then episode choice or saved progress, neighbouring episodes,
 * an age check, the video or trailer URL, a session key, optional scene timestamps and finally
 * token generation. Failures of settings, movie, episode choice, URL or session key are rethrown
 * as RuntimeException, while a missing user, progress, next episode or timestamps are tolerated.
 * The URL steps read mMovieId, which the set/season branch overwrites with the chosen episode id,
 * so that branch must run before them. Constructors only store arguments; all network work happens
 * in run().
 */
package com.evrodor.android.tzplayer.operation;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.redmadrobot.chronos.ChronosOperation;
import com.redmadrobot.chronos.ChronosOperationResult;
import com.evrodor.android.tzapi.model.data.Movie;
import com.evrodor.android.tzplayer.model.TZPlayerConfig;
import com.evrodor.android.tzplayer.network.impl.TZPlayerNetworkManager;

import java.io.IOException;
import java.util.Date;

/**
 * Получение информации об объекте для плеера.
 */
public class GetPlayerConfigOperation extends ChronosOperation<TZPlayerConfig> {
    /**
     * Overwritten inside run() when the id points to a set or season, so after one run it holds
     * the episode id rather than the id passed in.
     */
    private TZPlayerNetworkManager mNetworkManager;
    private Long mMovieId;
    private Long mParentMovieId;
    private String mAuthToken;
    /**
     * Passed unchanged to the movie or trailer URL request.
     */
    private String mFailedHost;
    private Boolean mIsNextEpisode;
    /**
     * Unboxed directly in run(), so a null isTrailer given to the six-argument constructor makes
     * run() throw NullPointerException.
     */
    private Boolean bIsTrailer = false;

    public static final class Result extends ChronosOperationResult<TZPlayerConfig> {
    }

    /**
     * Shorter constructors pass null for failed host and parent; the four-argument one fixes the
     * next-episode and trailer flags to false.
     */
    public GetPlayerConfigOperation(TZPlayerNetworkManager networkManager, Long id) {
        this(networkManager, id, null, null);
    }

    public GetPlayerConfigOperation(TZPlayerNetworkManager networkManager, Long id, String failed_host) {
        this(networkManager, id, failed_host, null);
    }

    public GetPlayerConfigOperation(TZPlayerNetworkManager networkManager, Long id, String failed_host, Long parent_id) {
        mNetworkManager = networkManager;
        mMovieId = id;
        mParentMovieId = parent_id;
        mFailedHost = failed_host;
        mIsNextEpisode = false;
        bIsTrailer = false;
    }

    public GetPlayerConfigOperation(TZPlayerNetworkManager networkManager, Long id, String failed_host, Long parent_id, Boolean next_ep) {
        mNetworkManager = networkManager;
        mMovieId = id;
        mParentMovieId = parent_id;
        mFailedHost = failed_host;
        mIsNextEpisode = next_ep;
        bIsTrailer = false;
    }

    public GetPlayerConfigOperation(TZPlayerNetworkManager networkManager, Long id, String failed_host, Long parent_id, Boolean next_ep, Boolean isTrailer) {
        mNetworkManager = networkManager;
        mMovieId = id;
        mParentMovieId = parent_id;
        mFailedHost = failed_host;
        mIsNextEpisode = next_ep;
        bIsTrailer = isTrailer;
    }

    @Override
    @Nullable
    public TZPlayerConfig run() {
        TZPlayerConfig config = new TZPlayerConfig();

        config.setParentMovieId(mParentMovieId);
        config.setIsNextEpisode(mIsNextEpisode);

        // Получить настройки
        try {
            // Settings are required: an IOException aborts the whole operation.
            config.setPlayerSettings(mNetworkManager.getSettings());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // Определить юзера. Без юзера - отсмотр не будет сохраняться
        try {
            // A failed user lookup leaves the user null, which later skips progress loading and
            // forces age confirmation for restricted titles.
            config.setUser(mNetworkManager.getUser());
        } catch (IOException ignore) {
        }

        // Получить информацию о фильме
        try {
            config.setMovie(mNetworkManager.getMovie(mMovieId));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // Для сета или сезона нужно определить эпизод для воспроизведения,
        // для отдельного фильма - получить сохраненную юзером на нем позицию
        if (config.getMovie().getType() == Movie.Type.SET || config.getMovie().getType() == Movie.Type.SEASON) {

            try {
                // mParentMovieId сохраняем в конфиге как есть
                if (config.getParentMovieId() == null) {
                    // Будем запоминать позицию user-а только в том случае,
                    // если мы заходим В САМ СЕТ (mParentMovieId == null)
                    if (config.getUser() != null && config.getUser().getStoreProgress()) {
                        try {
                            // Получить сохраненную позицию юзера на сете
                            config.setUserProgress(mNetworkManager.getUserProgress(mMovieId, mMovieId));
                            config.getUserProgress().setUnorderedEpisodes(true);
                            if (!config.getUserProgress().getUnorderedEpisodes()) {
                                // Перейти на сохраненный эпизод
                                config.setMovie(mNetworkManager.getMovie(config.getUserProgress().getMovieId()));
                            } else {
                                // Перейти на первый эпизод
                                config.setMovie(mNetworkManager.getMovie(mNetworkManager.getFirstEpisode(mMovieId, config.getMovie().getType()).getId()));
                                // Дополнительно получить сохраненный эпизод
                                config.getUserProgress().setSavedEpisode(mNetworkManager.getMovie(config.getUserProgress().getMovieId()));
                            }
                        } catch (IOException e) {
                            // Или позиции на этом сете синхронизирована не была; или ошибка связи
                            config.setMovie(mNetworkManager.getMovie(mNetworkManager.getFirstEpisode(mMovieId, config.getMovie().getType()).getId()));
                        }
                    } else {
                        // user выключил сохранение позиции, или не авторизован
                        config.setMovie(mNetworkManager.getMovie(mNetworkManager.getFirstEpisode(mMovieId, config.getMovie().getType()).getId()));
                    }
                } else {
                    // When a parent id was supplied, the first episode is chosen and no progress
                    // is read.
                    config.setMovie(mNetworkManager.getMovie(mNetworkManager.getFirstEpisode(mMovieId, config.getMovie().getType()).getId()));
                }

                // Сразу назначаем сету текущим
                config.setParentMovieId(mMovieId);
                // Теперь здесь - нужно проинитить movie_id текущим эпизодом
                mMovieId = config.getMovie().getId();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        } else {
            // Progress for a standalone title is fetched only for a known user who stores
            // progress, and not on a next-episode jump; a failure just leaves progress unset.
            if (config.getUser() != null && config.getUser().getStoreProgress() && !config.getIsNextEpisode()) {
                try {
                    config.setUserProgress(mNetworkManager.getUserProgress(mMovieId, null));
                } catch (IOException ignore) {
                }
            }
        }

        // Если movie_id - элемент набора - определить родителя и запросить у API назад и вперёд от movie_id
        if (config.getMovie().getType() == Movie.Type.SET_ELEMENT) {

            // A parent already set by the caller or by the set/season branch is kept; otherwise it
            // comes from the movie.
            if (config.getParentMovieId() == null) {
                config.setParentMovieId(config.getMovie().getParentId());
            }

            try {
                Long movieId = config.getMovie().getId();
                // The previous id is derived, not fetched: id 1052 at position 3 gives 1051, while
                // position 1 gives -1. If the next-episode call fails, the previous id already set
                // stays and the next id is left untouched.
                if (config.getMovie().getPositionId() > 1) {
                    config.getMovie().setPrevEpisodeId(movieId - 1);
                } else {
                    config.getMovie().setPrevEpisodeId(-1L);
                }
                config.getMovie().setNextEpisodeId(mNetworkManager.getNextEpisode(movieId).getId());
            } catch (IOException e) {
                // некритичное
            }
        }

        // Only titles rated 16 or higher are checked. Age is elapsed seconds divided by a 365-day
        // year, truncated: 600,000,000 seconds gives 19 years, so a limit of 18 passes and a limit
        // of 21 sets the denial flag.
        if (config.getMovie().getAgeLimit() >= 16) {
            if (config.getUser() != null) {
                if (config.getUser().getBirthday() != null) {
                    long current_time = new Date().getTime() / 1000;
                    long birthday_time = config.getUser().getBirthday().getTime() / 1000;
                    long diff = current_time - birthday_time;
                    // 31536000 - число секунд в году
                    int years = Math.round(diff) / 31536000;
                    if (years < config.getMovie().getAgeLimit()) {
                        config.setAgeDenialNeeded(true);
                    }
                } else {
                    // Without a birthday, or below without a user, age cannot be computed, so
                    // confirmation is requested instead of denial.
                    config.setAgeConfirmNeeded(true);
                }
            } else {
                config.setAgeConfirmNeeded(true);
            }
        }

        // Получить ссылку на видео (фильм или трейлер)
        try {
            config.setIsTrailer(bIsTrailer);
            if (!bIsTrailer) {
                // Both branches send the same id and failed host; only the endpoint differs.
                config.setMovieUrl(mNetworkManager.getMovieUrl(mMovieId, mFailedHost));
            } else {
                config.setMovieUrl(mNetworkManager.getTrailerUrl(mMovieId, mFailedHost));
            }
            // Platform comparison ignores case; every occurrence of mnf.m3u8 in the URL is
            // replaced by the platform-specific manifest name, and a URL without that substring
            // stays as it is.
            if ("uzp".equalsIgnoreCase(mNetworkManager.getPlatform())) {
                config.getMovieUrl().setUrl(config.getMovieUrl().getUrl().replace("mnf.m3u8", "v5-mnf.m3u8"));
            } else {
                config.getMovieUrl().setUrl(config.getMovieUrl().getUrl().replace("mnf.m3u8", "traudio_rus-trvideo-av-mnf.m3u8"));
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        try {
            // The key is requested from the host of the URL just fetched and is needed by the
            // token step below.
            config.setSessionKey(mNetworkManager.getSessionKey(config.getMovieUrl().getUrlHost()));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // Получить "список временных меток" для перемотки
        try {
            config.setSceneTimestamps(mNetworkManager.getSceneTimestamps(
                    config.getMovieUrl().getUrlHost(),
                    config.getMovieUrl().getUrlOwner(),
                    config.getMovieUrl().getUrlCacheControlKey(),
                    config.getMovieUrl().getUrlUUID()
            ));
        } catch (Exception e) {
            // "Список временных меток" не обязателен
            Log.d("TZPlayer", "Не удалось получить список временных меток из scene.info: " + e.getMessage());
        }

        // A false result from token generation aborts with a user-facing message instead of
        // returning a config without a token.
        if (!config.getMovieUrl().generateToken(config.getSessionKey())) {
            throw new RuntimeException("Не удалось подключиться к защищенному каналу сервера.\n" +
                    "Видимо, данное устройство не поддерживает шифрование.\n" +
                    "Мы приносим Вам свои извенения.");
        }

        return config;
    }

    @Override
    @NonNull
    public Class<? extends ChronosOperationResult<TZPlayerConfig>> getResultClass() {
        // Chronos uses this class to carry the config returned by run().
        return Result.class;
    }
}
