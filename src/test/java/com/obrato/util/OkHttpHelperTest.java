/*
 * Checks that an IOException raised while reading a reply's body comes out of the shared OkHttp
 * client's second interceptor. The interceptor is driven through a hand-made chain, so no network
 * call is made.
 */
package com.obrato.util;

import com.squareup.okhttp.Connection;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.junit.Test;

import java.io.IOException;

import okio.BufferedSource;

public class OkHttpHelperTest {

    @Test(expected = IOException.class)
    public void aBodyCutOffWhileReadIsAnError() throws IOException {
        final Request request = new Request.Builder().url("https://api.photoscore.example/api/user").build();
        // The body announces 100 bytes of JSON but fails as soon as its source is opened, like a
        // connection reset part-way through.
        ResponseBody cutOff = new ResponseBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/json");
            }

            @Override
            public long contentLength() {
                return 100;
            }

            @Override
            public BufferedSource source() throws IOException {
                throw new IOException("connection reset");
            }
        };
        // The status is 200, so the only failure the interceptor can meet is the broken body.
        final Response response = new Response.Builder().request(request).protocol(Protocol.HTTP_1_1)
                .code(200).body(cutOff).build();
        // Stands in for the rest of the client: proceed returns the prepared response for whatever
        // request is passed on, so the URL above is never contacted.
        Interceptor.Chain chain = new Interceptor.Chain() {
            @Override
            public Request request() {
                return request;
            }

            @Override
            public Response proceed(Request request) {
                return response;
            }

            @Override
            public Connection connection() {
                return null;
            }
        };
        // The client's second interceptor unwraps every reply.
        OkHttpHelper.getInstance().getOkHttpClient().interceptors().get(1).intercept(chain);
    }
}
