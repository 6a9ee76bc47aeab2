/*
 * Shows a Facebook comments plugin for one post URL inside a WebView and rebuilds the page on each
 * resume and on update. loadComments sets the view's clients, settings and cookies, then loads the
 * HTML from createFacebookCommentWidget, using postUrl as the base URL. When page script opens a
 * window, UriChromeClient creates a popup WebView, adds it to containerWebView and hands it back
 * through the transport message. When a page finishes on the plugin's close-popup reload URL,
 * UriWebViewClient removes the popup after a short delay and loads the comments again.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bellalia.common.Utilities.FirebaseTracker;

public class FragmentFacebookComments extends BaseFragment {

    /**
     * Passed to the plugin as data-numposts, which is the number of comments it lists at a time.
     */
    private static final int NUMBER_OF_COMMENTS = 10;
    public static final String ID_PARTIDO = "idPartido";
    public static final String URL = "url";
    private int idPartido = 1;
    /**
     * Serves as both the base URL of the loaded HTML and the data-href the comments belong to. It
     * is read from the URL argument in onCreateView.
     */
    private String postUrl;
    private WebView commentsView;
    /**
     * Parent of the popup WebViews opened by the plugin. A popup stays in it until the close-popup
     * URL is seen.
     */
    private RelativeLayout containerWebView;
    /**
     * Holds only the latest popup, because each onCreateWindow replaces it. Only that one is
     * removed in onPageFinished.
     */
    private WebView webViewPopup;


    public static final String TITULO = "titulo";
    public static final String DATA_KEY = "dataKey";
    public static final String URL_DATA_FILE = "urlDataFile";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments must be set before the fragment is shown. getInt yields 0 when ID_PARTIDO is
        // absent, and getString yields null when URL is absent.
        Bundle args = this.getArguments();
        idPartido = args.getInt(ID_PARTIDO);
        postUrl = args.getString(URL);
        View view = inflater.inflate(R.layout.fragment_facebook_comments, container, false);
        commentsView = (WebView) view.findViewById(R.id.commentsView);
        containerWebView = (RelativeLayout) view.findViewById(R.id.webViewContainer);
        // The layout goes to BaseFragment through setFragmentView. The value returned is the
        // superclass's onCreateView result, not the inflated view.
        setFragmentView(view);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        // Each resume reloads the whole widget HTML, which discards any page state the WebView
        // held.
        loadComments();
        super.onResume();
    }

    @Override
    public void update() {
        loadComments();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first leaves the menu holding only the items from fragment_update.
        menu.clear();
        inflater.inflate(R.menu.fragment_update, menu);
    }

    private void loadComments(){
        // Before onCreateView there is no view, so a call then does nothing.
        if(commentsView==null){
            return;
        }
        // Clients are set again on every reload, and new instances replace the old ones.
        commentsView.setWebViewClient(new UriWebViewClient());
        commentsView.setWebChromeClient(new UriChromeClient());
        commentsView.setMinimumHeight(200);
        configureWebSettings(commentsView);
        // CookieManager is a process-wide singleton, so the plugin's cookies survive reloads and
        // are shared with the popup.
        CookieManager cmanager = CookieManager.getInstance();
        cmanager.setAcceptCookie(true);
        // setMixedContentMode and setAcceptThirdPartyCookies exist only from API 21, so older
        // versions keep their defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebSettings webSettings = commentsView.getSettings();
            if(webSettings!=null){
                webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // Lets content from hosts other than the base URL, such as the plugin's, set cookies
            // in this view.
            cmanager.setAcceptThirdPartyCookies(commentsView, true);
        }
        String html = createFacebookCommentWidget();
        // The script src starts with //, so it takes its scheme from this base URL. A null postUrl
        // makes the page load with about:blank as its base.
        commentsView.loadDataWithBaseURL(postUrl, html, "text/html", "UTF-8", null);
    }

    /**
     * The loader script inserts the SDK script once, returning early if an element with id
     * facebook-jssdk already exists. The fb-comments div then asks the SDK to render comments for
     * postUrl, newest first.
     */
    private String createFacebookCommentWidget() {
        return ""
                +"<!doctype html> <html lang=\"en\">"
                +"<head></head>"
                +"<body> <div id=\"fb-root\"></div>\n" +
                "<script>(function(d, s, id) {\n" +
                "  var js, fjs = d.getElementsByTagName(s)[0];\n" +
                "  if (d.getElementById(id)) return;\n" +
                "  js = d.createElement(s); js.id = id;\n" +
                "  js.src = \"//connect.facebook.net/es_LA/sdk.js#xfbml=1&version=v2.8&appId=YOUR_FACEBOOK_APP_ID\";\n" +
                "  fjs.parentNode.insertBefore(js, fjs);\n" +
                "}(document, 'script', 'facebook-jssdk'));</script>"
                +"<div class=\"fb-comments\" data-href=\""+postUrl+"\" data-numposts=\""+NUMBER_OF_COMMENTS+"\" data-order-by=\"reverse_time\"></div>"
                +"</body>"
                +"</html>";
    }

    /**
     * The SDK needs JavaScript and DOM storage. Multiple windows plus automatic window opening
     * route popups to onCreateWindow instead of loading them in place. A null view or null
     * settings changes nothing.
     */
    private void configureWebSettings(WebView view){
        if (view != null) {
            WebSettings webSettings = view.getSettings();
            if(webSettings != null) {
                webSettings.setJavaScriptEnabled(true);
                webSettings.setDomStorageEnabled(true);
                webSettings.setSupportZoom(false);
                webSettings.setBuiltInZoomControls(false);
                webSettings.setSupportMultipleWindows(true);
                webSettings.setAppCacheEnabled(true);
                webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            }
        }
    }

    /**
     * Builds a WebView on the application context that has no scroll bars, fills its parent and
     * uses the given clients.
     */
    private WebView createWebView(WebChromeClient client, WebViewClient webViewClient){
        final WebView webView = new WebView(getActivity().getApplicationContext());
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(client);
        webView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        return webView;
    }

    class UriChromeClient extends WebChromeClient {

        /**
         * Runs when page script opens a window. The new WebView is added to containerWebView, then
         * set on the WebViewTransport and sent with sendToTarget, which makes it the target of the
         * new window. Returning true reports that a window was made.
         */
        @Override
        public boolean onCreateWindow(final WebView webViewX, boolean isDialog, boolean isUserGesture, final Message resultMsg) {
            webViewPopup = createWebView(this, new WebViewClient());
            webViewPopup =new WebView(getActivity());
            webViewPopup.setVerticalScrollBarEnabled(false);
            webViewPopup.setHorizontalScrollBarEnabled(false);
            webViewPopup.setWebViewClient(new UriWebViewClient());
            // The same chrome client is reused, so a window opened from the popup also comes
            // through here and replaces webViewPopup.
            webViewPopup.setWebChromeClient(this);
            webViewPopup.getSettings().setJavaScriptEnabled(true);
            webViewPopup.getSettings().setDomStorageEnabled(true);
            webViewPopup.getSettings().setSupportZoom(true);
            webViewPopup.getSettings().setBuiltInZoomControls(true);
            webViewPopup.getSettings().setSupportMultipleWindows(true);
            containerWebView.addView(webViewPopup);
            (((WebView.WebViewTransport) resultMsg.obj)).setWebView(webViewPopup);
            resultMsg.sendToTarget();
            return true;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Sends page console output to logcat. Returning true marks the message as handled.
            Log.d("WebViewDebug", consoleMessage.message() + " -- From line "
                    + consoleMessage.lineNumber() + " of "
                    + consoleMessage.sourceId());
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // Only logs. The popup stays in the container until onPageFinished sees the
            // close-popup URL.
            Log.d("onCloseWindow", "called");
        }
    }

    private class UriWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Uri uri = Uri.parse(url);
            // Only m.facebook.com pages load in-place. Every other URL is swallowed, because true
            // cancels the load and nothing else opens it, a URL without a host included.
            if("m.facebook.com".equals(uri.getHost())){
                return false;
            }else {
                return true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d("URL", "Loading URL: " + url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d("URL", url);
            // When the login popup ends on this path, a tracking event is sent. After 600 ms the
            // popup is dropped and the widget is rebuilt with the session cookies now set.
            if(url.contains("/plugins/close_popup.php?reload")){
                FirebaseTracker.sendEvent("Login Comentarios Mundo Azul y Oro", "Accion", getActivity());
                // new Handler() binds to the thread running onPageFinished, which is the UI
                // thread, so the Runnable may touch views.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Removes whatever webViewPopup holds at that moment. removeView on a view
                        // that is not a child does nothing.
                        containerWebView.removeView(webViewPopup);
                        loadComments();
                    }
                }, 600);
            }
            super.onPageFinished(view, url);
        }
    }

}
