/*
 * Shows a web page in a WebView, taking its URL from the fragment arguments under
 * URL_DATA_FILE_BASES_PRODE and the action bar title from TITULO. onCreateView sets up the view
 * and starts the first load, and update reloads the page the same way. The inner WebViewClient
 * drives the activity's indeterminate progress indicator: it turns it on when a page starts and
 * off when it finishes. On a load error it swaps in a local asset page and shows a download-error
 * toast.
 */
package com.bellalia.noticiasbocajuniors.core;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

public class FragmentBasesProde extends BaseFragment {
	public static final String DATA_KEY = "dataKey";
	public static final String TITULO = "titulo";
	public static final String URL_DATA_FILE = "urlDataFile";
	public static final String URL_DATA_FILE_BASES_PRODE = "urlDataFileBasesProde";
	
	private WebView myWebView;
	
	@Override
	public View onCreateView(
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {

		getActivity().getActionBar().setTitle(getArguments().getString(TITULO));
       
        View view = inflater.inflate(R.layout.fragment_bases_prode, container, false);
        setFragmentView(view);
		myWebView = (WebView)view.findViewById(R.id.webView);
		myWebView.setWebViewClient(new myWebViewClient());
		myWebView.getSettings().setUseWideViewPort(true);
		// The scale is a percentage, so 20 starts the page at a fifth of its size; together with
		// the wide viewport, the whole page fits, and the zoom controls below let the user enlarge
		// it.
		myWebView.setInitialScale(20);
		
		myWebView.getSettings().setSupportZoom(true);
	    myWebView.getSettings().setBuiltInZoomControls(true);
		
        LoadBasesProde();
        // loadUrl returns before loading, so the indicator is reset here, and onPageStarted
        // switches it on again once the page begins.
        getActivity().setProgressBarIndeterminateVisibility(false);    
        return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	private void LoadBasesProde() {
		try {
			// clearCache(true) also removes files on disk, so each load or update fetches a fresh
			// copy rather than a cached one.
			myWebView.clearCache(true);
			myWebView.loadUrl(this.getArguments().getString(FragmentBasesProde.URL_DATA_FILE_BASES_PRODE));
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void update() {
		LoadBasesProde();
	}
	
	private class myWebViewClient extends WebViewClient {


		 @Override
		 public void onPageFinished(WebView view, String url) {
			 super.onPageFinished(view, url);
			 try{
				 getActivity().setProgressBarIndeterminateVisibility(false);
			 }catch (Exception e) {
	    	      e.printStackTrace();
			 }
		 }
		 @Override
		 public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		     // Handle the error

			 super.onReceivedError(view, errorCode, description, failingUrl);
			 try {
				 myWebView.loadUrl("file:///android_asset/vacio.htm");
				 Toast.makeText(FragmentBasesProde.this.getActivity(), R.string.error_descarga_datos, Toast.LENGTH_SHORT).show();
			 } catch (Exception e) {
				e.printStackTrace();
			} 

		 }
		 @Override
		 public void onPageStarted(WebView view, String url, Bitmap favicon) {
			 try{
				 getActivity().setProgressBarIndeterminateVisibility(true);
			 }catch (Exception e) {
	    	      e.printStackTrace();
			 }
			 super.onPageStarted(view, url, favicon);
		 }
	  }
	

}
