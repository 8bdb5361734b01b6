/*
 * Uploads an avatar image in a POST to the address from UrlBuilder.getUpdateAvatar. The caller
 * fills an Args with the file and an optional handler before the query runs. getEntity packs the
 * arguments from getArguments and the file into one multipart form, and handleResponse only tells
 * the handler that the upload finished. The overridden hooks supply the address, arguments, body
 * and response handling to ServerQueryPost.
 */
package by.soldalio.evrodor.service.net.query.impl;

import android.content.Context;

import by.soldalio.evrodor.service.net.helpers.ArgumentsBuilder;
import by.soldalio.evrodor.service.net.helpers.UrlBuilder;
import by.soldalio.evrodor.service.net.query.ServerQuery;
import by.soldalio.evrodor.service.net.query.ServerQueryPost;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okio.Buffer;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ByteArrayEntity;

/**
 * Загрузка аватара: файл уходит multipart-формой под ключом "avatar" вместе с plf.
 */
public class AvatarUpdateQuery extends ServerQueryPost {

    /**
     * Holds the file and handler for this one upload, and getArgs returns it to the base class.
     */
    private final AvatarUpdateQuery.Args mArgs;

    public AvatarUpdateQuery(final Context context, AvatarUpdateQuery.Args args) {
        super(context);
        mArgs = args;
    }

    @Override
    protected String getRequestString() {
        return UrlBuilder.getUpdateAvatar();
    }

    @Override
    protected void handleResponse(String responseStr) {
        // The response body is ignored. The handler, if set, receives null.
        if (mArgs.getHandler() != null) {
            mArgs.getHandler().onResponse(null);
        }
    }

    @Override
    protected List<NameValuePair> getArguments() {
        return new ArgumentsBuilder().build();
    }

    @Override
    protected HttpEntity getEntity(List<NameValuePair> params) throws IOException {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        // Each argument becomes a plain text part of the form under its own name.
        for (NameValuePair param : params) {
            builder.addFormDataPart(param.getName(), param.getValue());
        }
        // The avatar must be set before the body is built; a null file fails here at getName.
        File avatar = mArgs.getAvatar();
        builder.addFormDataPart(Args.ArgsParameter.AVATAR, avatar.getName(), RequestBody.create(MediaType.parse("image/jpeg"), avatar));
        RequestBody body = builder.build();
        // The whole form, file included, is written into memory and copied to a byte array, so a
        // file costs its full size in memory while the request is built.
        Buffer buffer = new Buffer();
        body.writeTo(buffer);
        ByteArrayEntity entity = new ByteArrayEntity(buffer.readByteArray());
        // The content type carries the multipart boundary, so it has to come from this built body;
        // with any other boundary the parts could not be told apart.
        entity.setContentType(body.contentType().toString());
        return entity;
    }

    @Override
    public Args getArgs() {
        return mArgs;
    }


    public static class Args extends ServerQuery.Args {

        private Handler<Void> handler;

        private File avatar;

        @Override
        public Handler<Void> getHandler() {
            return handler;
        }

        public void setHandler(Handler<Void> handler) {
            this.handler = handler;
        }

        public File getAvatar() {
            return avatar;
        }

        public void setAvatar(File avatar) {
            this.avatar = avatar;
        }

        /**
         * AVATAR is the form key under which the file part is sent.
         */
        private class ArgsParameter {
            public static final String AVATAR = "avatar";
        }
    }
}
