package com.amazon.atlas.cordova.plugins;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.amazon.atlas.cordova.R;
import com.amazon.atlas.cordova.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.Thread.UncaughtExceptionHandler;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.apache.http.params.BasicHttpParams;

/**
 * Runs a debug server that is only active while the device stays on the WiFi
 * network it was started on.
 * This server has two components:
 * <ul>
 * 
 *   <li>Logs and script results are routed here from the main {@link DebugConsole}
 *     class through its Listener interface. Scripts posted to the server are
 *     passed to the console for evaluation, and their results are appended to
 *     the log buffer so that they may be returned to the debugger page. The log
 *     is consumed one time only when requested.
 *     
 *   <li>A web server listens for requests. When it receives a request, it
 *     either returns some resource data or the log records.
 *     
 * </ul>
 */
public class DebugServer implements Runnable, DebugConsole.Listener {
  /** Action that starts the debug server. */
  protected static final String ACTION_START_DEBUG_SERVER =
      "com.amazon.atlas.debugserver.start";

  /** Action that stops the debug server. */
  protected static final String ACTION_STOP_DEBUG_SERVER =
      "com.amazon.atlas.debugserver.stop";
  
  /** The port on which the server listens for connections. */
  private static final int SERVER_PORT = 8126;
  
  /** How long to wait for a script result before answering (in milliseconds). */
  private static final int TIMEOUT = 1000;
  
  /** Android string from index file. */
  private static final String ANDROID_STRING_TITLE = "AndroidString.title";
  
  /** Android string from index file. */
  private static final String ANDROID_STRING_EXECUTE = "AndroidString.execute";

  /** Buffer limit (1 MB). The buffer will be trimmed if it rises above this number. */
  private static final int BUFFER_LIMIT = 1024 * 1024;
  
  /** Buffer drop amount (512 KB). */
  private static final int BUFFER_DROP = BUFFER_LIMIT / 2;

  /** Status line for 200 responses. */
  private static final StatusLine STATUS_200 =
      new BasicStatusLine(HttpVersion.HTTP_1_1, HttpStatus.SC_OK, "OK");

  /** Status line for 400 responses (bad request). */
  private static final StatusLine STATUS_400 =
      new BasicStatusLine(HttpVersion.HTTP_1_1, HttpStatus.SC_BAD_REQUEST, "Bad Request");

  /** Status line for 404 responses (not found). */
  private static final StatusLine STATUS_404 =
      new BasicStatusLine(HttpVersion.HTTP_1_1, HttpStatus.SC_NOT_FOUND, "Not Found");
  
  /** Content length passed for streamed resources whose size is not known. */
  private static final long LENGTH_UNKNOWN = -1;

  /** All local web server resources. Only resources in this map can be served by the web server. */
  private static final Map<String, Integer> RESOURCES = new HashMap<String, Integer>();
  static {
    RESOURCES.put("/", R.raw.debug_html);
    RESOURCES.put("/debug.css", R.raw.debug_css);
    RESOURCES.put("/debug.js", R.raw.debug_js);
    RESOURCES.put("/jquery.js", R.raw.jquery);
  }
  
  /** Android log tag. */
  private static final String TAG = "DebugServer";

  /** Notification id for the debug server (for cancelling). */
  private static final int DEBUG_NOTIFICATION_ID = 42;
  
  /** A broadcast receiver that stops the debug server. */
  private BroadcastReceiver mWifiReceiver;

  /** The application context. */
  private Context mCtx;

  /** The activity class that handles the notification intents. */
  private Class<?> mIntentHandler;
  
  /** A resources object for looking up the contents of the base html file. */
  private Resources mRes;

  /** The console that evaluates scripts and reports logs and results. */
  private DebugConsole mConsole;
  
  /** Used to start and stop the debug server. */
  private Thread mThread = null;
  
  /** The currently-open server socket.*/
  private ServerSocket mServer = null;
  
  /** The buffer that the console will write to and the debug server will read from. */
  private StringBuilder mBuffer = new StringBuilder();

  /** The SSID of the network that the debug server ran from (if it has run). */
  private String mSSID = null;

  /** The inet address of the debug server device (if it has run). */
  private InetAddress mInetAddr = null;

  /** Stores wifi information that the server will bind to. */
  private void recordNetworkInfo() {
    mSSID = Utils.getNetworkName(mCtx);
    int ip = Utils.getIpAddress(mCtx);
    try {
      mInetAddr =
          InetAddress.getByAddress(new byte[] {
              (byte) ip,
              (byte) (ip >>> 8),
              (byte) (ip >>> 16),
              (byte) (ip >>> 24)
          });
    } catch (UnknownHostException x) {
      Log.e(TAG, x.getClass().getName());
    }
  }

  private NotificationManager getNotificationManager() {
    return (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  /**
   * Updates or creates the notification for the debug server. The notification allows the user to
   * start or stop the debug server.
   */
  protected synchronized void updateNotification() {
    Log.d(TAG, "Updating the debug server notification");
    String title, message, action;
    int icon;
    
    // Create the notification for running or stopping the debug server.
    if (mServer == null) {
      title = mCtx.getString(R.string.debug_not_running);
      message = mCtx.getString(R.string.debug_not_running_detail);
      icon = android.R.drawable.ic_dialog_info;
      action = ACTION_START_DEBUG_SERVER;
    } else {
      title = String.format(mCtx.getString(R.string.debug_running), mSSID);
      message =
          String.format(mCtx.getString(R.string.debug_running_detail),
              mServer.getLocalSocketAddress());
      icon = android.R.drawable.ic_dialog_alert;
      action = ACTION_STOP_DEBUG_SERVER;
    }

    Notification n = NotificationUtil.createNotification(mCtx, mIntentHandler, title, message, icon, action);
    Log.i(TAG, "Updating debug notification");
    getNotificationManager().notify(DEBUG_NOTIFICATION_ID, n);
  }

  /**
   * Hides the debug server notification.
   */
  protected void hideNotification() {
    getNotificationManager().cancel(DEBUG_NOTIFICATION_ID);
  }
  
  /**
   * Returns true if the server thread is running.
   * @return {@code true} if the server thread is running.
   */
  protected synchronized boolean isRunning() {
    return (mThread != null);
  }

  /**
   * Starts the debug server thread if it isn't already running.
   */
  protected synchronized void start() {
    if (isRunning()) {
      Log.w(TAG, "Tried to start DebugServer but it is already running");
    }
    else {
      // Register a receiver to stop the debug server when the wifi network changes.
      IntentFilter f = new IntentFilter();
      f.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
      f.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
      mCtx.registerReceiver(mWifiReceiver, f, android.Manifest.permission.BIND_DEVICE_ADMIN, null);

      // Start the server
      recordNetworkInfo();
      if (mSSID == null || mInetAddr == null) {
        Log.w(TAG, "Cannot start debug server: no active wifi network");
        mCtx.unregisterReceiver(mWifiReceiver);
      } else {
        UncaughtExceptionHandler exc = new UncaughtExceptionHandler() {
          public void uncaughtException(Thread t, Throwable e) {
            Log.e(TAG, e.getClass().getName());
            stop();
          }
        };
        mThread = new Thread(this);
        mThread.setUncaughtExceptionHandler(exc);
        mThread.start();
      }
    }
  }

  /**
   * Stops the debug server thread if it is running.
   */
  protected synchronized void stop() {
    // Remove the enabled receiver.
    try {
      mCtx.unregisterReceiver(mWifiReceiver);
    } catch (IllegalArgumentException x) {
      Log.w(TAG, "WiFiReceiver is not registered", x);
    }
    
    // Stop the server thread
    if (isRunning()) {
      mThread.interrupt();
      mThread = null;
    } else {
      Log.w(TAG, "Tried to stop DebugServer but it is not running");
    }
    
    // Stop the server.
    if (mServer != null) {
      try {
        Log.i(TAG, "Closing server socket");
        ServerSocket local = mServer;
        mServer = null;
        local.close();
      } catch (IOException x) {
        Log.e(TAG, x.getClass().getName());
      }
    }
    
    // Update the notification (get rid of the server socket address)
    updateNotification();
  }

  
  
  @Override
  public synchronized void appendResult(String result) {
    mBuffer.append("R ").append(result).append("\n");
    notifyAll(); // wakes the wait() in handlePostRequest
  }

  @Override
  public synchronized void appendLog(char level, String msg) {
    mBuffer.append(level).append(' ').append(msg).append('\n');
    
    // If the log is getting too large, make some room.
    if(mBuffer.length() > BUFFER_LIMIT) {
      Log.w(TAG, "Dropping " + BUFFER_DROP + " bytes from log buffer");
      mBuffer.delete(0, BUFFER_DROP);
    }
  }

  /**
   * Consume the newline-delimited log buffer by returning its contents and
   * clearing it.
   * @return The current log buffer.
   */
  private synchronized String consumeLog() {
    String ret = mBuffer.toString();
    mBuffer.setLength(0);
    return ret;
  }
  
  /**
   * Initializes a debug server.
   * @param ctx The activity whose application context is used and whose class
   *   handles the notification intents.
   * @param res Resources holding the debugger page files.
   * @param console A console that will receive logs and return results.
   */
  public DebugServer(Activity ctx, Resources res, DebugConsole console) {
    mCtx = ctx.getApplicationContext();
    mIntentHandler = ctx.getClass(); 
    mRes = res;
    mConsole = console;
    console.addListener(this);
    
    final DebugServer server = this;
    mWifiReceiver = new BroadcastReceiver() {
      @Override
      public void onReceive(Context context, Intent intent) {
        synchronized (server) {
          String otherSSID = Utils.getNetworkName(mCtx);
          if(otherSSID == null || !otherSSID.equals(mSSID)) {
            Log.d(TAG, "Stopping debug server: left the original wifi network");
            server.stop();
          }
        }
      }
    };
    updateNotification();
  }
  
  @Override
  public void run() {
    try {
      ServerSocket server = new ServerSocket();
      synchronized (this) {
        // stop() may have run before this thread got here; then the socket is not used.
        if (mThread != Thread.currentThread()) {
          server.close();
          return;
        }
        mServer = server;
      }
      server.bind(new InetSocketAddress(mInetAddr, SERVER_PORT));
      Log.i(TAG, "Bound server socket");
      // Show the bound address in the notification
      updateNotification();
      
      while (server.isBound()) {
        Socket socket = server.accept();
        handleConnection(socket);
      }
    } catch (IOException x) {
      Log.e(TAG, x.getClass().getName());
      // A failed bind or accept ends this thread: stop, so that the server can be started again.
      synchronized (this) {
        if (mThread == Thread.currentThread()) {
          stop();
        }
      }
    }
  }
  
  
  
  /**
   * Handle a connection: process a request and write a response through a
   * socket.
   * @param socket Communication channel.
   */
  private void handleConnection(Socket socket) {
    try {
      DefaultHttpServerConnection conn = new DefaultHttpServerConnection();
      conn.bind(socket, new BasicHttpParams());
      HttpRequest req = receiveRequest(conn);
      BasicHttpResponse resp;
      String method = req.getRequestLine().getMethod();
      if ("GET".equals(method)) {
        resp = handleGetRequest(req);
      } else if ("POST".equals(method) && (req instanceof HttpEntityEnclosingRequest)) {
        resp = handlePostRequest((HttpEntityEnclosingRequest) req);
      } else {
        resp = new BasicHttpResponse(STATUS_400); 
      }
      sendResponse(conn, resp);
      conn.close();
    } catch (HttpException x) {
      Log.e(TAG, x.getClass().getName());
    } catch (IOException x) {
      Log.e(TAG, x.getClass().getName());
    } finally {
      try {
        socket.close();
      } catch (IOException y) {
        Log.e(TAG, y.getClass().getName());
      }
    }
  }
  
  /**
   * Receive an HTTP request from the connection. Normally an entity is also
   * present with it but may not be.
   * @param conn A server connection.
   * @return Received request.
   * @throws HttpException
   * @throws IOException
   */
  private HttpRequest receiveRequest(DefaultHttpServerConnection conn)
      throws HttpException, IOException {
    HttpRequest req = conn.receiveRequestHeader();
    if (req instanceof HttpEntityEnclosingRequest) {
      conn.receiveRequestEntity((HttpEntityEnclosingRequest) req);
    }
    return req;
  }
  
  /**
   * Transfer a response through a connection. Normally an entity is also
   * transferred with it but may not be.
   * @param conn A server connection.
   * @param resp Response to transfer.
   * @throws HttpException
   * @throws IOException
   */
  private void sendResponse(DefaultHttpServerConnection conn, BasicHttpResponse resp) throws HttpException, IOException {
    conn.sendResponseHeader(resp);
    if (resp.getEntity() != null) { 
      conn.sendResponseEntity(resp);
    }
  }

  
  
  
  /**
   * Returns the path portion of a request (e.g. everything up to the query).
   * If the path cannot be parsed, this method returns a default '/', which will
   * fetch the index file from the debugger page. Handling methods are
   * responsible for returning 404 errors if the path is not mapped to a
   * resource.
   * @param req HTTP request.
   * @return Path portion of the request.
   */
  private String getRequestPath(HttpRequest req) {
    String path;
    try {
      path = new URI(req.getRequestLine().getUri()).getPath();
      // just in case someone passes in no path at all
      if (path == null) {
        path = "/";
      }
    } catch (URISyntaxException x) {
      // fetch the index page
      path = "/";
    }
    return path;
  }
  
  /**
   * Returns the localized strings of the index.html page.
   * @param stream InputStream of the default Page
   * @return Localized strings of the index page
   */
  private String readFile(InputStream stream) {
    //get default index.html page 
    BufferedReader r = new BufferedReader(new InputStreamReader(stream));
    //build a string with localized version of the page
    StringBuilder finalString = new StringBuilder();
    String title = mCtx.getString(R.string.debug_page_title);
    String execute = mCtx.getString(R.string.debug_page_execute);
    try (r) {
      String line;
      while ((line = r.readLine()) != null) {
          line = line.replace(ANDROID_STRING_TITLE, title);
          line = line.replace(ANDROID_STRING_EXECUTE, execute);
          finalString.append(line);
      }
    } catch (IOException e) {
      Log.e(TAG, "Error reading index file", e);
    }
    return finalString.toString();
  }

  /**
   * The log path returns the log, clearing it in the process. Otherwise, this
   * method returns resource data: if the path is mapped to a resource in the
   * package's res/raw folder, it is streamed with an unknown length.
   * Otherwise, a 404 response is returned.
   * @param req A GET request. (It is safe to assume the path is never null.)
   * @return A response (never null).
   * @throws UnsupportedEncodingException
   */
  private BasicHttpResponse handleGetRequest(HttpRequest req) throws UnsupportedEncodingException {
    String path = getRequestPath(req);
    BasicHttpResponse resp = new BasicHttpResponse(STATUS_200);
    if ("/log.txt".equals(path)) {
      resp.setEntity(new StringEntity(consumeLog(), "UTF-8"));
    } else if ("/".equals(path)){
      String text = readFile(mRes.openRawResource(RESOURCES.get(path)));
      resp.setEntity(new StringEntity(text, "UTF-8"));
    } else if (RESOURCES.containsKey(path)) {
      resp.setEntity(new InputStreamEntity(mRes.openRawResource(RESOURCES.get(path)), LENGTH_UNKNOWN));
    } else {
      // fail if no resource was found
      resp = new BasicHttpResponse(STATUS_404);
    }
    return resp;
  }
  
  /**
   * If the request has the correct content-type, evaluate the body as a script,
   * wait for the result, then return the log.
   * @param req A POST request. (It is safe to assume the path is never null.)
   * @return A response (never null).
   */
  private BasicHttpResponse handlePostRequest(HttpEntityEnclosingRequest req) throws IOException {
    HttpEntity entity = req.getEntity();
    Header ctype = entity.getContentType();
    BasicHttpResponse response;
    if (ctype != null && ctype.getValue().equals("text/javascript")) {
      response = new BasicHttpResponse(STATUS_200);
      InputStreamReader isr = new InputStreamReader(entity.getContent());
      StringBuilder b = new StringBuilder();
      char[] buf = new char[1024];
      int amt;
      while ((amt = isr.read(buf)) > 0) {
        b.append(buf, 0, amt);
      }
      mConsole.evaluate(b.toString()); // appendResult will activate the
                                       // wait() below
      try {
        synchronized (this) {
          wait(TIMEOUT);
        }
      } catch (InterruptedException x) {
        Log.w(TAG, "Interrupted while waiting for JS result");
      }

      response.setEntity(new StringEntity(consumeLog(), "UTF-8"));
    } else {
      // if the content type is wrong
      response = new BasicHttpResponse(STATUS_400);
    }
    return response;
  }
}
