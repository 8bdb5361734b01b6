/*
 * Asks the server by POST to remove one video from favorites. It sends the video id as the single
 * form parameter id to the UrlBuilder.getFavoritesRemUrl address. The response body is not read,
 * and the optional handler is called with null on the current thread.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;

import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.ServerQueryPost;

import java.util.List;

import org.apache.http.NameValuePair;

public class FavoritesRemQuery extends ServerQueryPost {
	
	public static class Args extends ServerQuery.Args {

		public Handler<Void> handler;
        private Long mVideoId;

		@Override
		public Handler<Void> getHandler() {
			return handler;
		}

		public void setHandler(Handler<Void> handler) {
			this.handler = handler;
		}

		public Long getVideoId() {
			return mVideoId;
		}
		
		/**
		 * One id per query; it stays null until this setter runs, and getArguments passes it to
		 * the builder as it is.
		 */
		public void setVideoId(Long mListIds) {
			this.mVideoId = mListIds;
		}
		
		public class ArgsParameter {
			public static final String ID = "id";
		}
	}
	
	private final Args mArgs;

	@Override
	public Args getArgs() {
		return mArgs;
	}

	public FavoritesRemQuery(Context context, Args args) {
		super(context);
		mArgs = args;
	}

	@Override
	protected String getRequestString() {
		return UrlBuilder.getFavoritesRemUrl();
	}

	@Override
	protected List<NameValuePair> getArguments() {
		ArgumentsBuilder builder = new ArgumentsBuilder();
		builder.add(Args.ArgsParameter.ID, mArgs.getVideoId());
		return builder.build();
	}

	@Override
	protected void handleResponse(String responseStr) {
		if (mArgs.handler != null)
			mArgs.handler.onResponse(null);
	}

}
