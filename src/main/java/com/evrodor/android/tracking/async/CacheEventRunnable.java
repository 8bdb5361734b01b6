package com.evrodor.android.tracking.async;

import android.content.Context;
import android.util.Log;

import com.evrodor.android.tracking.events.TrackedEvent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStream;

/*
 * Write event to log file
 */
public class CacheEventRunnable extends EventRunnable {

    private Context mContext;
    private TrackedEvent mTrackedEvent;

    private File mEventLogFile;
    private ObjectOutputStream mObjectOutputStream;
    private OutputStream mOutStream;

    public CacheEventRunnable(Context context, TrackedEvent event) {
        super();
        mContext = context;
        mTrackedEvent = event;
    }

    // AppendingObjectOutputStream writes no stream header, so objects
    // can be appended to a file that already holds a serialized stream.
    static public class AppendingObjectOutputStream extends ObjectOutputStream {
        public AppendingObjectOutputStream(OutputStream out) throws IOException {
            super(out);
        }

        @Override
        protected void writeStreamHeader() throws IOException {
            // A reset marker replaces the header, so one ObjectInputStream can read the whole
            // file; a second header mid-file would break that read.
            reset();
        }
    }

    @Override
    public void run() {

        try {

            mEventLogFile = getEventLogFile(mContext);
            // Checked before FileOutputStream opens the file, because opening creates it and the
            // first record would then lack its header.
            boolean file_exists = mEventLogFile.exists();

            // Check if the file exists, if not, we will create it and write the headers.
            // Otherwise, we can simply write the data without the headers.
            mOutStream = new FileOutputStream(mEventLogFile, true);

            if (file_exists) {
                mObjectOutputStream = new AppendingObjectOutputStream(mOutStream);
            } else {
                mObjectOutputStream = new ObjectOutputStream(mOutStream);
            }

            // Each record is the name then the params map; FlushEventsRunnable reads them as pairs
            // in this order. Params must be serializable or the event is lost.
            mObjectOutputStream.writeObject(mTrackedEvent.getName());
            mObjectOutputStream.writeObject(mTrackedEvent.getParams());

            mObjectOutputStream.close();
            mOutStream.close();

            Log.d(LOG_TAG, mTrackedEvent.getName() + " with attributes: " + mTrackedEvent.getParams());
            // Nulled so the finally block does not close the streams again.
            mObjectOutputStream = null;
            mOutStream = null;

        } catch (Exception exc) {
             // Failures are only logged; the event is dropped.
             Log.d(LOG_TAG, "Error writing event to log file: " + exc.getMessage());

        } finally {
            try {
                if (mOutStream != null) {
                    mObjectOutputStream.close();
                    mOutStream.close();
                }

            } catch (Exception exc) {
                Log.d(LOG_TAG, "Error closing log file stream: " + exc.getMessage());
            }
        }

    }
}
