package com.obrato.util;

import com.obrato.App;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * One shared OkHttpClient, created on the first getInstance call, with cookie and
 * response-unwrapping interceptors.
 */
public class OkHttpHelper {

    private OkHttpClient client;
    private CookieManager cookieManager;

    private static OkHttpHelper mInstance = null;

    private OkHttpHelper() {
        client = new OkHttpClient();
        // Application interceptors run in list order, so the Cookie header is added before the
        // response interceptor sees the reply.
        client.interceptors().add(new AddCookiesInterceptor()); // VERY VERY IMPORTANT
        client.interceptors().add(new ReceivedResponseInterceptor()); // VERY VERY IMPORTANT
        // cookies:
        cookieManager = new CookieManager();
        // The in-memory CookieManager accepts every cookie. The stored session string is sent
        // separately by AddCookiesInterceptor.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        client.setCookieHandler(cookieManager);
    }

    public static OkHttpHelper getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpHelper();
        }
        return mInstance;
    }

    public CookieManager getCookieManager() {
        return cookieManager;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    // This interceptor adds cookies to headers
    class AddCookiesInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request.Builder builder = chain.request().newBuilder();

            // The session is re-read from preferences on every request. When none is stored, an
            // empty Cookie header is still sent.
            String cookiesString = SharedPreferenceHelper.getSessionString(App.getContext());
            if (cookiesString == null) {
                cookiesString = "";
            }

            builder.addHeader("Cookie", cookiesString);

            return chain.proceed(builder.build());
        }
    }

    // This interceptor received responses and edits them if necessary
    class ReceivedResponseInterceptor implements Interceptor {

        @Override
        public Response intercept(Chain chain) throws IOException {

            Response originalResponse = chain.proceed(chain.request());

            // Every response passes through here, including non-JSON ones, so Retrofit only sees
            // the rewritten body.
            return newResponse(originalResponse);
        }

        /**
         * Creates new response based on the original response
         *
         * @param originalResponse original response
         * @return new response
         * @throws IOException if the body can't be read
         */
        private Response newResponse(Response originalResponse) throws IOException {

            JsonObject jsonObject = null;

            // Reading the body consumes it, so unchanged responses are rebuilt from this string
            String originalBody = bodyToString(originalResponse);

            try {
                // A non-JSON or non-object body leaves jsonObject null, and the response is
                // rebuilt unchanged.
                jsonObject = new JsonParser().parse(originalBody).getAsJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // If there's no status, we do nothing
            if (jsonObject == null || !jsonObject.has("status")) {
                return buildResponse(originalResponse, originalBody, originalResponse.message());
            }

            // Now let's create a new response object
            String status = jsonObject.get("status").toString();
            String newBody;
            String message;

            if (jsonObject.has("data")) {
                if ("\"success\"".equals(status)) {
                    // On success only the contents of "data" are kept:
                    // {"status":"success","data":{...}} reaches the converter as {...}. The HTTP
                    // code is unchanged.
                    newBody = jsonObject.get("data").toString();
                    message = originalResponse.message();
                    return buildResponse(originalResponse, newBody, message);
                } else if ("\"error\"".equals(status)) {
                    // On error the whole envelope stays as the body and the JSON text of "data"
                    // becomes the message. isSuccess still depends only on the HTTP code.
                    newBody = jsonObject.toString();
                    message = jsonObject.get("data") == null ? originalResponse.message() : jsonObject.get("data").toString();
                    return buildResponse(originalResponse, newBody, message);
                } else { // something else. We'll do nothing about that
                    return buildResponse(originalResponse, originalBody, originalResponse.message());
                }
            } else { // something else. We'll do nothing about that
                return buildResponse(originalResponse, originalBody, originalResponse.message());
            }
        }

        /**
         * Returns the body of the response as a string.
         *
         * @param response response
         * @return string representation of the body
         * @throws IOException if the body can't be read, so the call fails instead of succeeding
         *                     with an empty body
         */
        public String bodyToString(final Response response) throws IOException {
            // The copy shares the original body, so reading it still consumes that body. This is why
            // every path rebuilds the body.
            final Response cloned = response.newBuilder().build();
            return cloned.body().string();
        }

        /**
         * Builds new response
         *
         * @param originalResponse original response
         * @param newBody          new body
         * @param message          new message
         * @return new response
         */
        private Response buildResponse(Response originalResponse, String newBody, String message) {
            // Code, headers and content type are kept from the original; only the body and message
            // change.
            return originalResponse.newBuilder()
                    .body(ResponseBody.create(originalResponse.body().contentType(), newBody)).message(message).build();
        }
    }


}
