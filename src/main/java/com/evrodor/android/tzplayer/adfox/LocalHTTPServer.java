/*
 * Runs a process-wide local HTTP server on the loopback address that serves cached VAST files from
 * the app's cache "vast" folder. The single instance created by getInstance owns the ImaWebServer,
 * and start and stop replace or release it. Static helpers build the server URL, locate or clear
 * the cache folder, and open debug VAST files from external storage.
 */
package com.evrodor.android.tzplayer.adfox;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class LocalHTTPServer {
    private static final boolean AD_DEBUG_MODE = false;

    /**
     * Both flags are false, so shouldUseDebugVast always returns false.
     */
    private static final boolean USE_DEBUG_VAST = AD_DEBUG_MODE;

    public static final String AD_SERVER_IP = "127.0.0.1";
    public static final int AD_SERVER_PORT = 8787;

    private static LocalHTTPServer mInstance;

    private Context mContext;

    private ImaWebServer mLocalHttpServer;

    private LocalHTTPServer(Context context) {
        mContext = context;
    }

    /**
     * Lazily creates the singleton. The Context from the first call is kept, and later callers'
     * contexts are ignored.
     */
    public static LocalHTTPServer getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new LocalHTTPServer(context);
        }

        return mInstance;
    }

    public static String getAdServer() {
        StringBuilder locServer = new StringBuilder();
        locServer.append("http://");
        locServer.append(AD_SERVER_IP);
        locServer.append(":");
        locServer.append(AD_SERVER_PORT);
        locServer.append("/");
        return locServer.toString();
    }

    public static boolean shouldUseDebugVast() {
        return USE_DEBUG_VAST;
    }

    public static InputStream getDebugVastXml() throws FileNotFoundException {
        File vastDir = new File(Environment.getExternalStorageDirectory() + "/vast_debug/" + "master.xml");
        InputStream vastXml = new FileInputStream(vastDir);
        return vastXml;
    }

    /**
     * Only the last path segment is used. For example, "ads/x/wrapper.xml" opens "wrapper.xml"
     * inside the external-storage vast_debug folder. A missing file throws FileNotFoundException.
     */
    public static InputStream getDebugVastXml(String vastPath) throws FileNotFoundException {
        String[] sections = vastPath.split("/");
        String filename = sections[sections.length - 1];
        File vastDir = new File(Environment.getExternalStorageDirectory() + "/vast_debug/" + filename);
        InputStream vastXml = new FileInputStream(vastDir);
        return vastXml;
    }

    /**
     * Creates the folder on first use, so callers can write into it without checking that it
     * exists.
     */
    public static File getVastCacheFolder(Context context) {
        File vastDir = new File(context.getCacheDir().getAbsolutePath() + "/" + "vast");
        if(!vastDir.exists()) {
            vastDir.mkdirs();
        }
        return vastDir;
    }

    public static File getOriginalVastCacheFolder() {
        return null;
    }

    private File getVastSourceFolder() {
        return getVastCacheFolder(mContext);
    }

    public static void clearCache(Context context) {
        clearFolder(getVastCacheFolder(context));
    }

    /**
     * Any running server is stopped first, so repeated calls never leave two servers on the same
     * address and port. Startup errors are only logged. If construction succeeds but start fails,
     * the field still holds that server.
     */
    public void start() {
        if(mLocalHttpServer != null) {
            mLocalHttpServer.stop();
            mLocalHttpServer = null;
        }

        try {
            File vastDir = getVastSourceFolder();

            mLocalHttpServer = new ImaWebServer(AD_SERVER_IP, AD_SERVER_PORT, vastDir, false, "*");
            mLocalHttpServer.start();
            Log.d("TZPlayer", "LocalHTTPServer started with source folder: " + vastDir);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("TZPlayer", "Could not start LocalHTTPServer: " + e.getMessage());
        }
    }

    public void stop() {
        if(mLocalHttpServer != null) {
            mLocalHttpServer.stop();
            mLocalHttpServer = null;
        }
    }

    /**
     * Recurses depth-first: each subfolder is emptied before its own delete, because deleting a
     * non-empty directory fails. The folder passed in is emptied but kept.
     */
    private static void clearFolder(File dir) {
        if(dir.exists()) {
            File[] files = dir.listFiles();

            for(int i=0; i < files.length; i++) {
                if(files[i].isFile()) {
                    Log.d("TZPlayer", "Removing file: " + files[i].getName() + " from " + files[i].getPath());
                    files[i].delete();
                } else if(files[i].isDirectory()) {
                    clearFolder(files[i]);
                    Log.d("TZPlayer", "Removing folder: " + files[i].getName() + " from " + files[i].getPath());
                    files[i].delete();
                }
            }
        }
    }
}
