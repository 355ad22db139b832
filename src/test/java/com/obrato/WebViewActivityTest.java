package com.obrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obrato.model.User;
import com.obrato.request.UserRequest;
import com.obrato.util.SharedPreferenceHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void server() throws Exception {
        StandIn.start();
    }

    /**
     * Taps the login button, then plays the WebView: loads each URL from the stand-in, keeps its
     * cookies and hands each redirect to the activity's client until the client takes over.
     */
    private void logIn(int button, String type) throws Exception {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        welcome.findViewById(button).performClick();
        Intent intent = shadowOf(welcome).getNextStartedActivity();
        WebViewActivity login = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) login.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(webView);
        WebViewClient client = shadow.getWebViewClient();

        String url = shadow.getLastLoadedUrl();
        assertEquals(StandIn.LOGIN + type, url);
        boolean loading = true;
        // Each pass follows one Location header; the loop ends when shouldOverrideUrlLoading
        // returns true for it.
        while (loading) {
            HttpURLConnection page = StandIn.get(url);
            String cookie = page.getHeaderField("Set-Cookie");
            if (cookie != null) {
                // Cookies are stored under the page URL in CookieManager, as a WebView would store
                // them.
                CookieManager.getInstance().setCookie(url, cookie);
            }
            url = page.getHeaderField("Location");
            loading = !client.shouldOverrideUrlLoading(webView, url);
        }

        Intent next = StandIn.await(() -> shadowOf(login).getNextStartedActivity());
        assertEquals(UpdateDataActivity.class.getName(), next.getComponent().getClassName());
        String session = SharedPreferenceHelper.getSessionString(app);
        assertTrue(session, session.startsWith("session="));
        // Passes null as the second argument and runs the request synchronously, using the stored
        // session.
        User user = new UserRequest(app, null).executeSync().body();
        assertFalse(user.getId().isEmpty());
    }

    @Test
    public void facebookAndGoogleLoginsStartASession() throws Exception {
        logIn(R.id.facebook_login, "fb");
        String first = SharedPreferenceHelper.getSessionString(app);
        logIn(R.id.gplus_login, "gl");
        // The second sign-in must replace the first session rather than keep it.
        assertFalse(first.equals(SharedPreferenceHelper.getSessionString(app)));
    }
}
