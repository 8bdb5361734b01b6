/*
 * Declares the network calls the player depends on: settings and AdFox ad data, user and movie
 * lookups, watch history and progress, episode navigation, stream and trailer URLs, a session key
 * and scene timestamps. Lookups throw IOException on failure, while the async and history methods
 * return nothing and declare no checked exception.
 */
package com.evrodor.android.tzplayer.network;

import com.evrodor.android.tzapi.model.data.Movie;
import com.evrodor.android.tzapi.model.data.MovieUrl;
import com.evrodor.android.tzapi.model.data.Settings;
import com.evrodor.android.tzapi.model.data.User;
import com.evrodor.android.tzapi.model.data.UserProgress;
import com.evrodor.android.tzplayer.network.model.AdFoxConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 *
 * Что должен уметь менеджер сети для плеера.
 */
public interface PlayerNetworkManager {
	Settings getSettings() throws IOException;

	AdFoxConfig getAdFoxConfig() throws IOException;
	InputStream getAdFoxVASTXml(String vast_url) throws IOException;
	void asyncFireEventUri(String event_uri);
	void asyncFireEventUris(List<String> event_uris);

	User getUser() throws IOException;

	Movie getMovie(Long movieId) throws IOException;

	void addUserHistory(Movie movie);

	void asyncPostUserProgress(Long id, Long saved_ep_id, Integer progress);

	UserProgress getUserProgress(Long movieId, Long parentId) throws IOException;

	Movie getFirstEpisode(Long id, Movie.Type type) throws IOException;

	Movie getNextEpisode(Long id) throws IOException;

	/**
	 * failed_host is a host that failed earlier; GetPlayerConfigOperation forwards its stored
	 * value here, which may be null.
	 */
	MovieUrl getMovieUrl(Long movieId, String failed_host) throws IOException;

	MovieUrl getTrailerUrl(Long movieId, String failed_host) throws IOException;

	String getSessionKey(String server) throws IOException;

	/**
	 * The four strings are the host, owner, cache-control key and UUID parts of a MovieUrl, as
	 * supplied by GetPlayerConfigOperation.
	 */
	List<Long> getSceneTimestamps(String server, String owner, String cacheControlKey, String uuid) throws IOException;
}
