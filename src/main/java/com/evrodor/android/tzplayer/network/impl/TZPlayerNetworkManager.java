/*
 * Sends this player's requests to the backend and turns the replies into model objects or plain
 * values. Settings, user, movie, episode, stream-URL and progress data go through the inherited
 * Retrofit API from getApi(), run synchronously, and the JSON envelope is checked before its
 * payload is returned. The session key, scene timestamps, ad config and ad XML are fetched as raw
 * HTTP resources through the inherited OkHttp client from getClient(). The synchronous methods
 * block, so Android requires them to run off the main thread. The add/post/fire methods enqueue
 * their calls and only log the outcome, so the caller never sees a failure from them.
 */
package com.evrodor.android.tzplayer.network.impl;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.evrodor.android.tzapi.TZNetworkManager;
import com.evrodor.android.tzapi.model.data.Movie;
import com.evrodor.android.tzapi.model.data.MovieUrl;
import com.evrodor.android.tzapi.model.data.Settings;
import com.evrodor.android.tzapi.model.data.User;
import com.evrodor.android.tzapi.model.data.UserProgress;
import com.evrodor.android.tzapi.model.response.EpisodesResponse;
import com.evrodor.android.tzapi.model.response.MovieResponse;
import com.evrodor.android.tzapi.model.response.MovieUrlResponse;
import com.evrodor.android.tzapi.model.response.SeasonsResponse;
import com.evrodor.android.tzapi.model.response.SettingsResponse;
import com.evrodor.android.tzapi.model.response.StatusResponse;
import com.evrodor.android.tzapi.model.response.UserProgressResponse;
import com.evrodor.android.tzapi.model.response.UserResponse;
import com.evrodor.android.tzplayer.network.PlayerNetworkManager;
import com.evrodor.android.tzplayer.network.model.AdFoxConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.Response;

public class TZPlayerNetworkManager extends TZNetworkManager implements PlayerNetworkManager {
	private static final String TAG = "TZNetworkManager";

	public TZPlayerNetworkManager(Context context) {
		super(context);
	}

	@Override
	public Settings getSettings() throws IOException {
		Log.d(TAG, "getSettings() requested");
		retrofit2.Response<SettingsResponse> response;
		// Each synchronous API call here fails in three steps, and every step ends in an
		// IOException. A transport IOException is replaced by a fixed Russian connection-error
		// message, which drops the original cause. A non-2xx HTTP status gives the same message. A
		// parsed body whose status is not 0 gives the Russian description of its first error
		// entry.
		try {
			response = getApi().getSettings().execute();
		} catch (IOException ex) {
			String error = "Ошибка соединения с сервером.\n" +
					"Пожалуйста, попробуйте позднее!";
			Log.d(TAG, error);
			throw new IOException(error);
		}
		if(!response.isSuccessful()){
			String error = "Ошибка соединения с сервером.\n" +
					"Пожалуйста, попробуйте позднее!";
			Log.d(TAG, error);
			throw new IOException(error);
		}
		SettingsResponse settingsResponse = response.body();
		// Status 0 means success. Any other value throws, so a non-zero status never returns a
		// partly filled Settings.
		if (settingsResponse.getStatus() != 0) {
			throw new IOException(settingsResponse.getError().get(0).getDescriptionRu());
		}
		return settingsResponse.getSettings();
	}

	@Override
	public User getUser() throws IOException {
		Log.d(TAG, "getUser() requested");
		retrofit2.Response<UserResponse> response;
		try {
			response = getApi().getUser().execute();
		} catch (IOException ex) {
			String error = "Ошибка соединения с сервером.\n" +
					"Пожалуйста, попробуйте позднее!";
			Log.d(TAG, error);
			throw new IOException(error);
		}
		if(!response.isSuccessful()){
			String error = "Ошибка соединения с сервером.\n" +
					"Пожалуйста, попробуйте позднее!";
			Log.d(TAG, error);
			throw new IOException(error);
		}
		UserResponse userResponse = response.body();
		if (userResponse.getStatus() != 0) {
			throw new IOException(userResponse.getError().get(0).getDescriptionRu());
		}
		return userResponse.getUser();
	}

	@Override
	public Movie getMovie(Long movieId) throws IOException {
		Log.d(TAG, "getMovie(" + movieId + ")");
		retrofit2.Response<MovieResponse> response;
		try {
			// Uses the same three-step checking as getSettings. This method also logs the server's
			// error text before throwing it.
			response = getApi().getMovie(movieId).execute();
		} catch (IOException ex) {
			String error = "Ошибка соединения с сервером.\n" +
					"Пожалуйста, попробуйте позднее!";
			Log.d(TAG, error);
			throw new IOException(error);
		}
		if(!response.isSuccessful()){
			String error = "Ошибка соединения с сервером.\n" +
					"Пожалуйста, попробуйте позднее!";
			Log.d(TAG, error);
			throw new IOException(error);
		}
		MovieResponse movieResponse = response.body();
		if (movieResponse.getStatus() != 0) {
			Log.d(TAG, movieResponse.getError().get(0).getDescriptionRu());
			throw new IOException(movieResponse.getError().get(0).getDescriptionRu());
		}
		return movieResponse.getMovie();
	}

	@Override
	public Movie getFirstEpisode(Long movieId, Movie.Type type) throws IOException {
		// Only SEASON and SET can be resolved to an episode. Any other type is rejected before any
		// request is sent.
		if (type != Movie.Type.SEASON && type != Movie.Type.SET) {
			throw new IOException("Некорректный тип видео!");
		}
		// For a SET, the id is first narrowed to its first season. The episode lookup below then
		// works on a season id in both cases.
		if (type == Movie.Type.SET) {
			retrofit2.Response<SeasonsResponse> response;
			try {
				response = getApi().getSeasons(movieId).execute();
			} catch (IOException ex) {
				throw new IOException("Ошибка соединения с сервером.\n" +
						"Пожалуйста, попробуйте позднее!");
			}
			if (!response.isSuccessful()) {
				throw new IOException("Ошибка соединения с сервером.\n" +
						"Пожалуйста, попробуйте позднее!");
			}
			SeasonsResponse seasonsResponse = response.body();
			if (seasonsResponse.getStatus() != 0) {
				throw new IOException(seasonsResponse.getError().get(0).getDescriptionRu());
			}
			// With zero seasons, movieId keeps the SET's own id and the episode request is sent
			// for it unchanged.
			if (seasonsResponse.getResult().getSize() > 0) {
				movieId = seasonsResponse.getResult().getSeasons().get(0).getId();
			}
		}

		retrofit2.Response<EpisodesResponse> response;
		try {
			response = getApi().getEpisodes(movieId).execute();
		} catch (IOException ex) {
			throw new IOException("Ошибка соединения с сервером.\n" +
					"Пожалуйста, попробуйте позднее!");
		}
		if (!response.isSuccessful()) {
			throw new IOException("Ошибка соединения с сервером.\n" +
					"Пожалуйста, попробуйте позднее!");
		}
		EpisodesResponse episodesResponse = response.body();
		if (episodesResponse.getStatus() != 0) {
			throw new IOException(episodesResponse.getError().get(0).getDescriptionRu());
		}
		if (episodesResponse.getResult().getSize() > 0) {
			// The episode list entry is only used for its id. A second request through getMovie
			// loads the full Movie, so this method makes two or three round trips in total.
			return this.getMovie(episodesResponse.getResult().getEpisodes().get(0).getId());
		}
		// Reached when the episode list is empty. The message tells the user the series has no
		// episodes.
		throw new IOException("У данного сериала нет серий!");
	}

	@Override
	public Movie getNextEpisode(Long movieId) throws IOException {
		retrofit2.Response<MovieResponse> response;
		try {
			// The server chooses which episode comes next. This method only applies the same
			// three-step checking as getSettings.
			response = getApi().getNextEpisode(movieId).execute();
		} catch (IOException ex) {
			throw new IOException("Ошибка соединения с сервером.\n" +
					"Пожалуйста, попробуйте позднее!");
		}
		if (!response.isSuccessful()) {
			throw new IOException("Ошибка соединения с сервером.\n" +
					"Пожалуйста, попробуйте позднее!");
		}
		MovieResponse movieResponse = response.body();
		if (movieResponse.getStatus() != 0) {
			throw new IOException(movieResponse.getError().get(0).getDescriptionRu());
		}
		return movieResponse.getMovie();
	}

	@Override
	public MovieUrl getMovieUrl(Long movieId, String exceptions) throws IOException {
		retrofit2.Response<MovieUrlResponse> response;
		try {
			// The exceptions string is passed to the API unchanged. The returned MovieUrl is the
			// payload of a status-0 envelope.
			response = getApi().getMovieUrl(movieId, exceptions).execute();
		} catch (IOException ex) {
			throw new IOException("Ошибка соединения с сервером.\n" +
					"Пожалуйста, попробуйте позднее!");
		}
		if (!response.isSuccessful()) {
			throw new IOException("Ошибка соединения с сервером.\n" +
					"Пожалуйста, попробуйте позднее!");
		}
		MovieUrlResponse movieUrlResponse = response.body();
		if (movieUrlResponse.getStatus() != 0) {
			throw new IOException(movieUrlResponse.getError().get(0).getDescriptionRu());
		}
		return movieUrlResponse.getMovieUrl();
	}

	@Override
	public MovieUrl getTrailerUrl(Long movieId, String exceptions) throws IOException {
		retrofit2.Response<MovieUrlResponse> response;
		try {
			// Same flow as getMovieUrl, but it asks for the trailer's URL instead of the movie's.
			response = getApi().getTrailerUrl(movieId, exceptions).execute();
		} catch (IOException ex) {
			throw new IOException("Ошибка соединения с сервером.\n" +
					"Пожалуйста, попробуйте позднее!");
		}
		if (!response.isSuccessful()) {
			throw new IOException("Ошибка соединения с сервером.\n" +
					"Пожалуйста, попробуйте позднее!");
		}
		MovieUrlResponse movieUrlResponse = response.body();
		if (movieUrlResponse.getStatus() != 0) {
			throw new IOException(movieUrlResponse.getError().get(0).getDescriptionRu());
		}
		return movieUrlResponse.getMovieUrl();
	}

	@Override
	public String getSessionKey(String cserverUrl) throws IOException {
		Request request = new Request.Builder()
			.url("http://" + cserverUrl + "/session/")
			.method("GET", null)
			.build();
		Response response;
		try {
			response = getClient().newCall(request).execute();
		} catch (IOException ex) {
            throw new IOException("Ошибка соединения с сервером.\n" +
                "Пожалуйста, попробуйте позднее!");
		}
        if (!response.isSuccessful()) {
            // The body is closed before throwing so the unused connection is released. The same is
            // done in each raw-client method below.
            response.body().close();
            throw new IOException("Ошибка соединения с сервером.\n" +
                    "Пожалуйста, попробуйте позднее!");
		}
		// The whole body text is returned as-is as the key, without trimming. string() also closes
		// the body.
		return response.body().string();
	}

	@Override
	public List<Long> getSceneTimestamps(String cserverUrl, String ownerCode, String cckey, String uuid) throws IOException {
		// These three path parts are checked for null. cserverUrl is not checked, and a null here
		// throws the generic connection message.
		if (ownerCode == null || cckey == null || uuid == null) {
			throw new IOException("Ошибка соединения с сервером.\n" +
				"Пожалуйста, попробуйте позднее!");
		}
		Request request = new Request.Builder()
				.url("http://" + cserverUrl + "/addons/" + ownerCode + "/" + cckey + "/" + uuid + "/info.scene")
				.method("GET", null)
				.build();
		Response response;
		try {
			response = getClient().newCall(request).execute();
		} catch (IOException ex) {
			throw new IOException("Ошибка соединения с сервером.\n" +
				"Пожалуйста, попробуйте позднее!");
		}
		if (!response.isSuccessful()) {
			response.body().close();
			throw new IOException("Ошибка соединения с сервером.\n" +
				"Пожалуйста, попробуйте позднее!");
		}
		// The body is read line by line. Each line holds one timestamp in seconds.
		BufferedReader buf = new BufferedReader(
			new InputStreamReader(response.body().byteStream()));
		String tmp;
		List<Long> sceneTimestamps = new ArrayList<>();
		try {
			while ((tmp = buf.readLine()) != null) {
				// Only lines of length zero are skipped. A line of spaces reaches parseDouble,
				// which trims it to an empty string and throws. The cast truncates toward zero, so
				// "12.3456" becomes 12345.6 and then 12345 ms.
				if (!tmp.isEmpty()) {
					// Seconds in the file, milliseconds in the result
					sceneTimestamps.add((long) (Double.parseDouble(tmp) * 1000));
				}
			}
		} catch (NumberFormatException ex) {
			// One bad line rejects the whole file, so no partial list is ever returned.
			throw new IOException("Неверный формат данных в файле scene.info");
		} finally {
			// Closing the reader also closes the response body stream, whether parsing finished or
			// failed.
			buf.close();
		}
		return sceneTimestamps;
	}

	@Override
	public AdFoxConfig getAdFoxConfig() throws IOException {
		Request request = new Request.Builder()
			.url("http://services.video-service.example/generic/imho.ad-settings.json")
			.method("GET", null)
			.build();
		Response response;
		try {
			response = getClient().newCall(request).execute();
		} catch (IOException ex) {
            throw new IOException("Ошибка соединения с сервером.\n" +
                "Пожалуйста, попробуйте позднее!");
		}
        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("Ошибка соединения с сервером.\n" +
                    "Пожалуйста, попробуйте позднее!");
		}

		// Jackson maps the JSON body onto AdFoxConfig. Any failure while reading the body or
		// mapping it becomes the "incorrect data" message.
		ObjectMapper mapper = new ObjectMapper(new JsonFactory());
		try {
			return mapper.readValue(response.body().string(), AdFoxConfig.class);
		} catch (Exception ex) {
			throw new IOException("Сервер вернул некорректные данные.\n" +
				"Пожалуйста, попробуйте позднее!");
		}

	}

	@Override
	public InputStream getAdFoxVASTXml(String url) throws IOException {
		// HttpUrl.parse returns null for a malformed or non-HTTP(S) string. That case is reported
		// with the connection message, and no request is sent.
		HttpUrl httpUrl = HttpUrl.parse(url);
		if (httpUrl == null) {
            throw new IOException("Ошибка соединения с сервером.\n" +
                "Пожалуйста, попробуйте позднее!");
		}
		Log.d(TAG, "AdFox requested: " + url);
		Response response;
		try {
			response = getClient().newCall(new Request.Builder()
																			.url(httpUrl)
																			.method("GET", null)
																			.build())
														.execute();
		} catch (IOException ex) {
            throw new IOException("Ошибка соединения с сервером.\n" +
                "Пожалуйста, попробуйте позднее!");
		}
		if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("Ошибка соединения с сервером.\n" +
                    "Пожалуйста, попробуйте позднее!");
		}
		try {
			// The stream stays tied to the open response. The caller must close it to release the
			// connection.
			return response.body().byteStream();
		} catch (Exception ex) {
			throw new IOException("Сервер вернул некорректные данные.\n" +
				"Пожалуйста, попробуйте позднее!");
		}
	}

	@Override
	public UserProgress getUserProgress(Long movieId, Long parentMovieId) throws IOException {
		retrofit2.Response<UserProgressResponse> response;
		try {
			// Progress kind is "serial" whenever a parent id is given, and "single" otherwise. The
			// parent id itself is passed through, so it is null for a single movie.
			response = getApi().getUserProgress(movieId, parentMovieId != null ? "serial" : "single", parentMovieId).execute();
		} catch (IOException ex) {
			throw new IOException("Ошибка соединения с сервером.\n" +
					"Пожалуйста, попробуйте позднее!");
		}
		if(!response.isSuccessful()){
			throw new IOException("Ошибка соединения с сервером.\n" +
					"Пожалуйста, попробуйте позднее!");
		}
		UserProgressResponse userProgressResponse = response.body();
		if (userProgressResponse.getStatus() != 0) {
			throw new IOException(userProgressResponse.getError().get(0).getDescriptionRu());
		}
		return userProgressResponse.getUserProgress();
	}

	@Override
	public void addUserHistory(final Movie movie) {
		long movieId;
		// History for an episode of a set is recorded under its parent. For any other type it is
		// recorded under the movie's own id.
		if (movie.getType() == Movie.Type.SET_ELEMENT) {
			movieId = movie.getParentId();
		} else {
			movieId = movie.getId();
		}
		final long finalMovieId = movieId;
		// The Retrofit call is used only to build the request. The request is then enqueued on the
		// raw OkHttp client, so the reply is never parsed into a response object.
		getClient().newCall(getApi().addUserHistory(finalMovieId).request()).enqueue(
				new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						Log.d(TAG, "history save error. Movie id = " + finalMovieId);
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						// OkHttp calls onResponse for any HTTP status, including error codes. This
						// log line appears whenever a reply arrives. Closing the body releases the
						// connection.
						Log.d(TAG, "History saved. Movie id = " + finalMovieId);
						response.body().close();
					}
				}
		);
	}

	@Override
	public void asyncPostUserProgress(final Long movieId, final Long parentMovieId,
																final Integer progress) {
		// Fire-and-forget: both callbacks only log the ids and position. The StatusResponse body
		// is never inspected.
		getApi().postUserProgress(movieId, progress,
														 parentMovieId != null ? "serial" : "single", parentMovieId)
						.enqueue(new retrofit2.Callback<StatusResponse>() {
							@Override
							public void onResponse(retrofit2.Call<StatusResponse> call,
																	 retrofit2.Response<StatusResponse> response) {
								Log.d(TAG, "Progress sent: id = " + String.valueOf(movieId) +
													 ", parent id = " + String.valueOf(parentMovieId) +
													 ", position = " + String.valueOf(progress));
							}

							@Override
							public void onFailure(retrofit2.Call<StatusResponse> call, Throwable t) {
								Log.d(TAG, "Progress error: id = " + String.valueOf(movieId) +
													 ", parent id = " + String.valueOf(parentMovieId) +
													 ", position = " + String.valueOf(progress));
							}
						});
	}

	@Override
	public void asyncFireEventUris(List<String> uris) {
		// Each URI is sent as its own independent GET. The log line runs before parsing, so
		// skipped URIs are still logged as fired.
		for (String uri : uris) {
			Log.d(TAG, "AdFox event (" + uri + ") fired!");
			HttpUrl httpUrl = HttpUrl.parse(uri);
			// A URI that does not parse is skipped without a request. The remaining URIs are still
			// sent.
			if (httpUrl == null) {
				continue;
			}
			getClient().newCall(new Request.Builder()
															.url(httpUrl)
															.method("GET", null)
															.build())
								 .enqueue(new Callback() {
									 @Override
									 public void onFailure(Call call, IOException e) {
										 Log.d(TAG, "AdFox event (" + call.request() + ") response: " + e.getMessage());
									 }

									 @Override
									 public void onResponse(Call call, Response response) throws IOException {
										 // string() reads the whole reply for logging and already
										 // closes the body. The close call after it is repeated on
										 // an already closed body.
										 Log.d(TAG, "AdFox event (" + response.request().url() + ") response: " + response.body().string());
										 response.body().close();
									 }
								 });
		}
	}

	@Override
	public void asyncFireEventUri(String uri) {
		Log.d(TAG, "EvroDorStat event (" + uri + ") fired!");
		// Single-URI version of asyncFireEventUris. An unparseable URI returns here without a
		// request.
		HttpUrl httpUrl = HttpUrl.parse(uri);
		if (httpUrl == null) {
			return;
		}
		getClient().newCall(new Request.Builder()
														.url(httpUrl)
														.method("GET", null)
														.build())
							 .enqueue(new Callback() {
								 @Override
								 public void onFailure(Call call, IOException e) {
									 Log.d(TAG, "EvroDorStat event (" + call.request() + ") response: " + e.getMessage());
								 }

								 @Override
								 public void onResponse(Call call, Response response) throws IOException {
									 // As in asyncFireEventUris, the reply body is read only to
									 // log it. Neither callback reports anything back to the
									 // caller.
									 Log.d(TAG, "EvroDorStat event (" + response.request().url() + ") response: " + response.body().string());
									 response.body().close();
								 }
							 });
	}

}
