/*
 * Builds a POST request that adds a comment. Args carries the target tid, the comment body, an
 * optional parent message id and a callback. The overrides give ServerQueryPost the address from
 * UrlBuilder.addComment, the form parameters built from Args, and the response step. The response
 * text is never parsed; a response only signals the callback with null.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;

import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.ServerQueryPost;

import java.util.List;

import org.apache.http.NameValuePair;

public class AddCommentQuery extends ServerQueryPost {

	/**
	 * Input for one comment post. Tid and body are fixed by the constructor, while the parent id
	 * and the handler stay null until their setters are called.
	 */
	public static class Args extends ServerQuery.Args {

		private Long mTid;
		private String mBody;
		private Long mParentMessageId;
		public Handler handler;

		// -------------------------------------------------
		// Constructors
		// -------------------------------------------------

		public Args(Long tid, String body) {
			mTid = tid;
			mBody = body;
		}

		// -------------------------------------------------
		// Methods
		// -------------------------------------------------

		private class ArgsParameter {
			/**
			 * Form field names sent to the server, one for each Args value.
			 */
			public static final String TID = "tid";
			public static final String BODY = "body";
			public static final String PARENT_MESSAGE_ID = "parent_message_id";
		}
		
		// -------------------------------------------------
		// Accessors
		// -------------------------------------------------

		public Long getTid() {
			return mTid;
		}

		public String getBody() {
			return mBody;
		}
		
		public Long getParentMessageId() {
			return mParentMessageId;
		}
		
		/**
		 * Optional; if this is never called, getArguments passes null for parent_message_id to the
		 * builder.
		 */
		public void setParentMessageId(Long parentMessageId) {
			mParentMessageId = parentMessageId;
		}
		
		public void setHandler(Handler<Void> handler) {
			this.handler = handler;
		}
		
		@Override
		public Handler getHandler() {
			return handler;
		}

	}

	private final Args mArgs;

	// -------------------------------------------------
	// Constructors
	// -------------------------------------------------

	public AddCommentQuery(Args args, Context context) {
		super(context);
		mArgs = ((Args) args);
	}

	// -------------------------------------------------
	// Methods
	// -------------------------------------------------

	@Override
	protected void handleResponse(String responseStr) {
		// The callback is optional. When set, it gets null because the body is ignored, and it
		// runs on whichever thread calls handleResponse, with no hop to the main thread.
		if (mArgs.handler != null) {
			mArgs.handler.onResponse(null);
		}
	}
	
	@Override
	protected List<NameValuePair> getArguments() {
		// Parameters are added in the order tid, body, parent_message_id, and null values are
		// handed to the builder as they are.
		ArgumentsBuilder builder = new ArgumentsBuilder();
		builder.add(Args.ArgsParameter.TID, mArgs.getTid());
		builder.add(Args.ArgsParameter.BODY, mArgs.getBody());
		builder.add(Args.ArgsParameter.PARENT_MESSAGE_ID, mArgs.getParentMessageId());
		return builder.build();
	}

	@Override
	protected String getRequestString() {
		return UrlBuilder.addComment();
	}

	// -------------------------------------------------
	// Accessors
	// -------------------------------------------------

	@Override
	public Args getArgs() {
		return mArgs;
	}

}
