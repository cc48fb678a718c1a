/*
 * Shows a chart page bundled in the app's assets inside a landscape WebView, giving its scripts a
 * LineData object under the name "graphdata". A loading label stays visible until the handler gets
 * a message, which then reveals the web view. Alerts raised by the page's JavaScript go to the
 * debug log.
 */
package com.symedex.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import com.symedex.reports.LineData;

public class ReportView extends Activity implements Runnable {
	
	private WebView wv; 
	final String mimeType = "text/html"; 
	final String encoding = "utf-8";
	public ProgressDialog pDialog;
	private TextView tv;
	
	/**
	 * Any message, whatever its content, swaps the loading label for the web view; LineData
	 * receives this handler.
	 */
	private Handler handler = new Handler() {		
		@Override public void handleMessage(Message msg) {
			tv.setVisibility(View.GONE);
			wv.setVisibility(View.VISIBLE);
		}
	};
		
	/** Called when the activity is first created. */    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		setContentView(R.layout.reportcategory);
		wv = (WebView) this.findViewById(R.id.wv1); 
		tv = (TextView) this.findViewById(R.id.tvLoad); 
		
		tv.setVisibility(View.VISIBLE);
		
		LineData bd = new LineData(wv,this,handler);
		
		// JavaScript and the bridge are set up before loadUrl so the page's scripts can reach
		// "graphdata" as they run.
		wv.getSettings().setJavaScriptEnabled(true); 
		wv.addJavascriptInterface(bd, "graphdata");         
		wv.setWebChromeClient(new MyWebChromeClient());
		wv.loadUrl("file:///android_asset/flot/html/dynamic.html"); 
	}
	
	public void closeProgressDialog(){
		pDialog.hide();
	}
	
	final class MyWebChromeClient extends WebChromeClient { 
		@Override 
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) 
		{                           
			Log.d("graphdebug",message);
			// Confirming and returning true suppresses the default alert dialog.
			result.confirm();
			return true; 
		} 
	} 

	@Override
	public void run() {}
}
