package com.amazon.atlas.cordova;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.android.webkit.AmazonWebSettings;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaChromeClient;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewClient;

public class AtlasCordovaActivity extends CordovaActivity{
	private static final String TAG = "AtlasCordovaActivity";

	/**
	 * WebView backend requested for this activity. Defaults to automatic.
	 */
	private CordovaWebView.WebViewBackend backend = CordovaWebView.WebViewBackend.AUTOMATIC;
	
	/**
	 * Called when the activity is first created.
	 * Cordova requires the activity to be statically loaded.
	 * 
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		// init() runs after super.onCreate and before appView is used, since the settings calls
		// below read appView.
		super.onCreate(savedInstanceState);
		init();
		
		// enable the zoom controls
        AmazonWebSettings  webSettings = appView.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        // Pinch zoom stays enabled while the next call hides the on-screen zoom buttons.
        webSettings.setBuiltInZoomControls(true);
		// disable the zoom controls
        webSettings.setDisplayZoomControls(false);

        // Keyboard resizing is set up only when isAmazonFireTV is false.
        if (!DeviceInfo.isAmazonFireTV()) {
        	addGlobalLayoutListener();
        } 
        // set the webview background to transparent so UI extensions can show
		appView.setBackgroundColor(Color.TRANSPARENT);
		
		appView.setDownloadDelegate(new AtlasCordovaDownloadDelegate(this, appView));
		
		Utils.removeWebViewExploit(appView);
		
		// do not keep running in the background on Fire TV
		if (DeviceInfo.isAmazonFireTV()) {
			this.getIntent().putExtra("keeprunning", false);
		}
		getWindow().setBackgroundDrawable(null);
	}
	
	/** 
	 * Set the preferred WebView backend for this activity.
	 * 
	 * @param preferredBackend
	 * 				The type of instance backend to load at run time (if it is available)
	 */
	protected void setPreferredBackend(CordovaWebView.WebViewBackend preferredBackend) {
		// This is read only by buildAmazonWebkitFactory, so it takes effect only if set before
		// that runs.
		backend = preferredBackend;
	}
	
	/**
	 * Called when the activity is started. Posts an onStart message to the
     * plugins before the default handling.
	 * 
	 */
	@Override
	protected void onStart() {
		// Plugins see onStart before the default handling runs; onStop below follows the same
		// order.
		appView.postMessage("onStart", null);
		super.onStart();
	}
	
	/**
	 * Called when the activity is stopped. Posts an onStop message to the
     * plugins before the default handling.
	 * 
	 */
	@Override
	protected void onStop() {
		appView.postMessage("onStop", null);
		super.onStop();
	}
	
	@Override
	public CordovaWebViewClient makeWebViewClient(CordovaWebView webView) {
    	// API levels below 11 get AtlasCordovaWebViewClient; level 11 and up get the IceCream
    	// variant.
    	return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB ? new AtlasCordovaWebViewClient(
    			this, webView) : new IceCreamAtlasCordovaWebViewClient(
    			this, webView);
	}
	
	@Override
	public CordovaChromeClient makeChromeClient(CordovaWebView webView) {
        return new AtlasCordovaChromeClient(this, webView);
	}
	
	@Override
    protected AmazonWebKitFactory buildAmazonWebkitFactory() {
        return Utils.isUsingAtlasBuildFactory() ? 
                WebKitInfo.getWebKitFactory(this, backend) : 
                super.buildAmazonWebkitFactory();
	}
	
    @Override
    public Object onMessage(String id, Object data) {

        // "exit" is swallowed, so the default exit handling never runs. null is returned for every
        // id.
        if ("exit".equals(id)) {
            //keep the service running
        } else {
            super.onMessage(id, data);
        }
        return null;
    }
    
    public void setAppView(CordovaWebView view){
    	appView = view;
    }

    // system and hardware keys are not dispatched; everything else gets the
    // default handling.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // Returning false without calling super keeps these keys out of the default dispatch and
        // reports them unhandled.
        if ((KeyEvent.KEYCODE_HOME == event.getKeyCode()) ||
            (KeyEvent.KEYCODE_CALL == event.getKeyCode()) ||
            (KeyEvent.KEYCODE_ENDCALL == event.getKeyCode()) ||
            (KeyEvent.KEYCODE_POWER == event.getKeyCode()) ||          
            (KeyEvent.KEYCODE_HEADSETHOOK == event.getKeyCode()) ||
            (KeyEvent.KEYCODE_CAMERA == event.getKeyCode()) ||
            (KeyEvent.KEYCODE_FOCUS == event.getKeyCode()) ||
            (KeyEvent.KEYCODE_VOLUME_DOWN == event.getKeyCode()) ||
            (KeyEvent.KEYCODE_VOLUME_MUTE == event.getKeyCode()) ||
            (KeyEvent.KEYCODE_VOLUME_UP == event.getKeyCode())) {

            return false;
        } 
        return super.dispatchKeyEvent(event);        
    }

	private int mVisibleHeightPrevious = 0;
	
	private void addGlobalLayoutListener() {
		//automatically adjust webview height when keyboard is shown
		final View containerView = ((ViewGroup)this.findViewById(android.R.id.content)).getChildAt(0);
		// Only the first child of the content view is watched; if there is none, no listener is
		// added.
		if(containerView != null) {
			containerView.getViewTreeObserver()
			.addOnGlobalLayoutListener (new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout()
			{
				// The listener is never removed and fires on every layout pass.
				resizeWebView(containerView);
			}
		});
		}
	}
	
	/**
	 * Resize the webview to adjust to the keyboard.
	 */
	private void resizeWebView(View containerView)
	{
		// Assumes the container sits in a FrameLayout and the web view in a LinearLayout; other
		// parents throw ClassCastException.
		FrameLayout.LayoutParams containerLayoutParams = (FrameLayout.LayoutParams)containerView.getLayoutParams();
        LinearLayout.LayoutParams webviewLayoutParams = (LinearLayout.LayoutParams)appView.getLayoutParams();
		int visibleHeight = computeVisibleHeight();
		// Skipping unchanged heights stops the layout change below from retriggering this listener
		// endlessly. The previous height starts at 0, so the first pass always applies.
		if( visibleHeight != mVisibleHeightPrevious )
		{
			int screenHeight = containerView.getRootView().getHeight();
			int heightDifference = screenHeight - visibleHeight;
			// A drop of more than a fifth of the screen counts as the keyboard being shown.
			// Example: with a screen of 1000 and a visible height of 700, the difference of 300
			// exceeds 200, so the height becomes 700; a visible height of 950 restores 1000.
			if( heightDifference > screenHeight / 5 )
			{
				containerLayoutParams.height = visibleHeight;
				webviewLayoutParams.height = visibleHeight;
			}
			else
			{
				containerLayoutParams.height = screenHeight;
				webviewLayoutParams.height = screenHeight;
			}
			appView.setLayoutParams (webviewLayoutParams);
			mVisibleHeightPrevious = visibleHeight;
		}
	}
	
	/**
	 * Calculate the height of the screen after resizing for the keyboard.
	 */
	private int computeVisibleHeight()
	{
		Rect r = new Rect();
		// The visible frame excludes what the keyboard covers; for example, top 50 and bottom 650
		// give 600.
		getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		return (r.bottom - r.top);
	}

}
