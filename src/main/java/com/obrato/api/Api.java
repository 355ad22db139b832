/*
 * Holds the server's endpoint addresses as string constants. Each is built by appending a path to
 * the shared API base, which itself extends the host root. The private constructor blocks
 * instantiation.
 */
package com.obrato.api;

public class Api {

    public static final String API_ENTER_POINT = "https://api-host.example";
    public static final String API_PATH = API_ENTER_POINT + "/api/";

    public static final String GET_FB_LOGIN = API_PATH + "auth/login/fb";
    public static final String GET_GL_LOGIN = API_PATH + "auth/login/gl";
    public static final String GET_LOGOUT = API_PATH + "auth/logout";

    public static final String POST_PHOTO = API_PATH + "user/photo";
    public static final String POST_EMAIL = API_PATH + "user/email";
    public static final String USER = API_PATH + "user";

    private Api() {
    }
}
