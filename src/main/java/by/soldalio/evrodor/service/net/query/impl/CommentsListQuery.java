/*
 * Fetches a page of comments for a tid by GET through ServerCookiesQueryGet and delivers the
 * parsed CommentsResult to a callback. Args carries tid plus optional offset, limit and min_id,
 * which getArguments sends in the order limit, offset, min_id, tid. The address comes from
 * UrlBuilder.getComments. handleResponse parses the JSON on a new background thread with a shared
 * static ObjectMapper and posts the result or an error to the main looper, so both callbacks run
 * on the UI thread.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;
import android.os.Looper;

import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.model.comments.CommentsResponse;
import by.soldalio.evrodor.service.net.model.comments.CommentsResult;
import by.soldalio.evrodor.service.net.query.ServerCookiesQueryGet;
import by.soldalio.evrodor.service.net.query.ServerQuery;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.apache.http.NameValuePair;

public class CommentsListQuery extends ServerCookiesQueryGet {

	/**
	 * Only tid is required. Offset, limit and minId stay null unless set, and the builder receives
	 * them as null.
	 */
	public static class Args extends ServerQuery.Args {

		private Long mTid;
		private Integer mOffset;
		private Integer mLimit;
		private Long mMinId;
		public Handler handler;
		

		// -------------------------------------------------
		// Constructors
		// -------------------------------------------------

		public Args(Long tid) {
			mTid = tid;
		}

		// -------------------------------------------------
		// Methods
		// -------------------------------------------------

		private class ArgsParameter {
			public static final String TID = "tid";
			public static final String OFFSET = "offset";
			public static final String LIMIT = "limit";
			public static final String MIN_ID = "min_id";
		}

		
		
		// -------------------------------------------------
		// Accessors
		// -------------------------------------------------

		public Long getTid() {
			return mTid;
		}

		public Integer getOffset() {
			return mOffset;
		}
		
		public void setOffset(Integer offset) {
			mOffset = offset;
		}

		public Integer getLimit() {
			return mLimit;
		}
		
		public void setLimit(Integer limit) {
			mLimit = limit;
		}
		
		public Long getMinId() {
			return mMinId;
		}
		
		public void setMinId(Long minId) {
			mMinId = minId;
		}
		
		public void setHandler(Handler<CommentsResult> handler) {
			this.handler = handler;
		}
		
		public Handler<CommentsResult> getHandler() {
			return handler;
		}

	}

	private final Args mArgs;
	/**
	 * One mapper is shared by every instance; Jackson permits concurrent reads from a mapper that
	 * is not reconfigured.
	 */
	private static ObjectMapper mapper = new ObjectMapper();

	// -------------------------------------------------
	// Getters
	// -------------------------------------------------

	@Override
	public Args getArgs() {
		return mArgs;
	}

	// -------------------------------------------------
	// Constructors
	// -------------------------------------------------

	public CommentsListQuery(Context context, Args args) {
		super(context);
		mArgs = ((Args) args);
	}

	@Override
	protected void handleResponse(final String responseStr) {
		// The thread is started and handleResponse returns at once; the result reaches the handler
		// later through the main looper.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The JSON is read into the CommentsResponse wrapper, and the comments are
					// taken from its result field.
					CommentsResponse result = mapper.readValue(responseStr, CommentsResponse.class);
					final CommentsResult response = result.getResult();

					if (mArgs.handler != null) {
						new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								mArgs.handler.onResponse(response);
							}
						});
					}
				} catch (Exception e) {
					// Parse errors and any other exception, including a null wrapper from a JSON
					// null body, end here. The handler receives a fresh Error, not the exception
					// itself.
					mError = new Error();

					if (mArgs.handler != null) {
						new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								// The posted task reads the mError field when it runs, not a copy
								// taken at posting time.
								mArgs.handler.onError(mError);
							}
						});
					}
				}
			}
		}).start();

	}

	@Override
	protected List<NameValuePair> getArguments() {
		ArgumentsBuilder builder = new ArgumentsBuilder();
		builder.add(Args.ArgsParameter.LIMIT, mArgs.getLimit());
		builder.add(Args.ArgsParameter.OFFSET, mArgs.getOffset());
		builder.add(Args.ArgsParameter.MIN_ID, mArgs.getMinId());
		builder.add(Args.ArgsParameter.TID, mArgs.getTid());
		return builder.build();
	}

	@Override
	protected String getRequestString() {
		return UrlBuilder.getComments();
	}
}
