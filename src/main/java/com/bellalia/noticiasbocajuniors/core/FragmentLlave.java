/*
 * Shows a web page, whose URL comes from the URL_DATA_FILE_LLAVE argument, in a zoomable WebView,
 * and reloads it on update(). The nested WebViewClient shows the activity's progress indicator
 * when a page starts and hides it when the page finishes. On a load error it swaps in a bundled
 * empty page and shows a download error toast.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class FragmentLlave extends BaseFragment {
	public static final String DATA_KEY = "dataKey";
	public static final String URL_DATA_FILE = "urlDataFile";
	public static final String TITULO = "titulo";
	public static final String URL_DATA_FILE_LLAVE = "urlDataFileLlave";
	private WebView myWebView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		getActivity().getActionBar().setTitle(getArguments().getString(TITULO));

		View v = inflater.inflate(R.layout.fragment_llave, container,
				false);

		super.setFragmentView(v);

		myWebView = (WebView) v.findViewById(R.id.webView);

		// The client is set before LoadLlave so its callbacks also fire for the first load.
		myWebView.setWebViewClient(new myWebViewClient());

		myWebView.getSettings().setUseWideViewPort(true);

		// Together with the wide viewport, this starts the page zoomed out to 20 percent so the
		// whole page fits, and users can zoom in.
		myWebView.setInitialScale(20);

		myWebView.getSettings().setSupportZoom(true);

		myWebView.getSettings().setBuiltInZoomControls(true);

		myWebView.setBackgroundColor(getResources().getColor(R.color.fondo));

		LoadLlave();

		// Hidden right after the load is requested; onPageStarted turns it back on once loading
		// begins.
		getActivity().setProgressBarIndeterminateVisibility(false);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void LoadLlave() {

		try {
			// Passing true also clears cached disk files, so each load or update fetches the page
			// again instead of showing a stored copy.
			myWebView.clearCache(true);

			myWebView.loadUrl(getArguments()
					.getString(URL_DATA_FILE_LLAVE));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void update() {
		LoadLlave();
	}

	// Internal class for performance web view tasks
	private class myWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			try {
				getActivity().setProgressBarIndeterminateVisibility(false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);

			try {
				// The bundled page replaces the failed one, so the error page from the WebView is
				// not shown. Only Resources.NotFoundException is caught here.
				myWebView.loadUrl("file:///android_asset/vacio.htm");

				Toast.makeText(getActivity(), R.string.error_descarga_datos,
						Toast.LENGTH_SHORT).show();

			} catch (Resources.NotFoundException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			try {
				getActivity().setProgressBarIndeterminateVisibility(true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPageStarted(view, url, favicon);
		}

	}
}
