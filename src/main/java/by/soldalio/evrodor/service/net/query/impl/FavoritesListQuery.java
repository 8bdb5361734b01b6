/*
 * Fetches a page of favorite videos by GET through ServerCookiesQueryGet and delivers the parsed
 * VideoList to a callback. getArguments sends limit, offset and show_hidden_tariffs=1, plus
 * filter_pay when a filter is set, to the UrlBuilder.getFavoritesList address. handleResponse
 * parses the JSON on a new background thread and posts the result or an error to the main looper,
 * so the callback runs on the UI thread.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;
import android.os.Looper;

import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.model.video.list.VideoList;
import by.soldalio.evrodor.service.net.query.ServerCookiesQueryGet;
import by.soldalio.evrodor.service.net.query.ServerQuery;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.apache.http.NameValuePair;

public class FavoritesListQuery extends ServerCookiesQueryGet {

	public static class Args extends ServerQuery.Args {

		public static final int QUERY_LIMIT = 50;

		public Handler handler;
		private int mOffset;
		/**
		 * Primitive fields give defaults without any setter call: offset 0 and limit 50, so a
		 * fresh Args asks for the first 50 favorites.
		 */
		private int mLimit = QUERY_LIMIT;
		private String mFilter;

		public int getOffset() {
			return mOffset;
		}

		public String getFilter() {
			return mFilter;
		}

		public void setLimit(int limit) {
			this.mLimit = limit;
		}

		public int getLimit() {
			return mLimit;
		}

		public void setOffset(int offset) {
			this.mOffset = offset;
		}

		public void setFilter(String filter) {
			this.mFilter = filter;
		}

		public void setHandler(Handler<VideoList> handler) {
			this.handler = handler;
		}

		public Handler getHandler() {
			return handler;
		}

		private class ArgsParameter {
			public static final String LIMIT = "limit";
			public static final String OFFSET = "offset";
			public static final String FILTER_PAY = "filter_pay";
		}

	}

	private final Args mArgs;
	/**
	 * Each query creates its own mapper instead of sharing a static one, so no mapper state is
	 * shared between instances.
	 */
	private ObjectMapper mapper = new ObjectMapper();

	@Override
	public Args getArgs() {
		return mArgs;
	}

	public FavoritesListQuery(Context context, Args args) {
		super(context);
		mArgs = args;
	}

	@Override
	protected void handleResponse(final String responseStr) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					by.soldalio.evrodor.service.net.model.video.list.Result result = mapper.readValue(responseStr,
							by.soldalio.evrodor.service.net.model.video.list.Result.class);
					// The JSON is read into the list Result wrapper, and the videos come from its
					// result field.
					final VideoList response = result.getResult();

					if (mArgs.handler != null) {
						new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								mArgs.handler.onResponse(response);
							}
						});
					}
				} catch (Exception e) {
					// Any exception, from bad JSON or a null wrapper, ends here. The handler gets
					// a new Error with no message, held in the inherited mError field.
					mError = new Error();

					if (mArgs.handler != null) {
						new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								mArgs.handler.onError(mError);
							}
						});
					}
				}
			}
		}).start();

	}

	@Override
	protected String getRequestString() {
		return UrlBuilder.getFavoritesList();
	}

	@Override
	protected List<NameValuePair> getArguments() {
		ArgumentsBuilder builder = new ArgumentsBuilder();
		builder.add(Args.ArgsParameter.LIMIT, mArgs.getLimit());
		builder.add(Args.ArgsParameter.OFFSET, mArgs.getOffset());
		builder.add("show_hidden_tariffs", 1);
		// filter_pay is sent only when a filter is set, while limit, offset and show_hidden_tariffs
		// are always sent.
		if (mArgs.getFilter() != null)
			builder.add(Args.ArgsParameter.FILTER_PAY, mArgs.getFilter());
		return builder.build();
	}
}
