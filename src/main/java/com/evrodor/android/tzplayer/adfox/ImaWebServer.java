package com.evrodor.android.tzplayer.adfox;

import java.io.File;

import fi.iki.elonen.SimpleWebServer;

/**
 * The local web server LocalHTTPServer runs for the IMA ad player: serves the files under root
 * on host:port, with the given CORS header.
 */
public class ImaWebServer extends SimpleWebServer {

    public ImaWebServer(String host, int port, File root, boolean quiet, String cors) {
        super(host, port, root, quiet, cors);
    }
}
