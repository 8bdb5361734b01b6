/*
 * Asks the server by POST to add one video to favorites. It sends the video id as the single form
 * parameter id to the UrlBuilder.getFavoritesAddUrl address. The response body is ignored, and the
 * optional handler is just called with null on the current thread.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;

import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.ServerQueryPost;

import java.util.List;

import org.apache.http.NameValuePair;

public class FavoritesAddQuery extends ServerQueryPost {
	
	public static class Args extends ServerQuery.Args {

		public Handler<Void> handler;
        /**
         * Null until setVideoId is called; getArguments hands it to the builder as it is.
         */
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
		
		public void setVideoId(Long mId) {
			this.mVideoId = mId;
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

	public FavoritesAddQuery(Context context, Args args) {
		super(context);
		mArgs = args;
	}

	@Override
	protected String getRequestString() {
		return UrlBuilder.getFavoritesAddUrl();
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
