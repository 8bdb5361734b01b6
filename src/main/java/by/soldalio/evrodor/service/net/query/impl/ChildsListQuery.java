/*
 * Fetches a page of child series for a parent id by GET and delivers the parsed SeriesList to a
 * callback. getArguments turns Args into the limit, offset and cid parameters plus fixed ctt=json
 * and show_hidden_tariffs=1, and the address comes from UrlBuilder.getChilds. handleResponse
 * parses the JSON on a new background thread with a shared static ObjectMapper. It then posts
 * either the result or an error to the main looper, so the callback runs on the UI thread.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;
import android.os.Looper;

import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.model.video.list.ResultSeries;
import by.soldalio.evrodor.service.net.model.video.list.SeriesList;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.ServerQueryGet;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import org.apache.http.NameValuePair;

public class ChildsListQuery extends ServerQueryGet {

	public static class Args extends ServerQuery.Args {
		
		/**
		 * Page size for callers to pass to setLimit; Args itself leaves limit null until setLimit
		 * is called.
		 */
		public static final int QUERY_LIMIT = 30;

		private String mCid;
		private Integer mOffset;
		private Integer mLimit;
		public Handler handler;
		

		// -------------------------------------------------
		// Constructors
		// -------------------------------------------------

		public Args(String id) {
			mCid = id;
		}

		// -------------------------------------------------
		// Methods
		// -------------------------------------------------

		private class ArgsParameter {
			public static final String CID = "cid";
			public static final String OFFSET = "offset";
			public static final String LIMIT = "limit";
			public static final String CTT = "ctt";
		}

		
		
		// -------------------------------------------------
		// Accessors
		// -------------------------------------------------

		public String getCid() {
			return mCid;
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
		
		public void setHandler(Handler<SeriesList> handler) {
			this.handler = handler;
		}
		
		public Handler<SeriesList> getHandler() {
			return handler;
		}
	}

	private final Args mArgs;
	/**
	 * Static, so every instance shares one Jackson mapper; Jackson allows concurrent readValue
	 * calls on a mapper that is not reconfigured.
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

	public ChildsListQuery(Context context, Args args) {
		super(context);
		mArgs = args;
	}

	@Override
	protected void handleResponse(final String responseStr) {
		// Parsing runs off the calling thread, so handleResponse returns before the handler has
		// been told anything.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// The body is a wrapper object, and the series list is its result field,
					// unwrapped by getResult.
					ResultSeries result = mapper.readValue(responseStr, ResultSeries.class);
					final SeriesList response = result.getResult();

					if (mArgs.handler != null) {
						// A handler bound to the main looper makes onResponse run on the UI
						// thread.
						new android.os.Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								mArgs.handler.onResponse(response);
							}
						});
					}
				} catch (Exception e) {
					// Any failure, such as malformed JSON or a null wrapper from a JSON null body,
					// ends here. The exception is dropped, and the handler gets a new Error with
					// no message, stored in the inherited mError field.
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
	protected List<NameValuePair> getArguments() {
		ArgumentsBuilder builder = new ArgumentsBuilder();
		builder.add(Args.ArgsParameter.LIMIT, mArgs.getLimit());
		builder.add(Args.ArgsParameter.OFFSET, mArgs.getOffset());
		builder.add(Args.ArgsParameter.CID, mArgs.getCid());
		builder.add(Args.ArgsParameter.CTT, "json");
		builder.add("show_hidden_tariffs", 1);

		return builder.build();
	}

	@Override
	protected String getRequestString() {
		return UrlBuilder.getChilds();
	}
}
