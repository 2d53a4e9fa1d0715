/*
 * Plays a YouTube video inside a WebView by loading a generated HTML page that uses the IFrame
 * Player API. Java drives the player by loading javascript: URLs that call functions defined in
 * that page. The page reports back through JsBridge, which is registered as
 * window.WebViewInterface and forwards each event to the PlayerListener passed to loadVideo3.
 * loadVideo2 and loadVideoAt pass the internal timeListener, which keeps currentMillis and
 * durationMillis up to date for the getters. The control methods have an effect only after
 * loadVideo3 has loaded the page and the player has been created.
 */
package com.minevan.videoboard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

@SuppressWarnings({ "UnusedDeclaration" })
public class MyYoutubePlayer extends WebView {
	// Getting javascript to callback to Java on Android is pretty arduous.
	// You need to create a "JSInterface" class, instantiate it, and pass the
	// instance to addJavascriptInterface, which results in a global
	// "WebViewInterface"
	// variable being injected into the Javascript namespace. All methods of
	// JSInterface
	// must be annotated with @JavascriptInterface .

	WebView helperView = null;

	// Whole seconds, truncated by JsBridge.currentSeconds: a reported 12.7 becomes 12.
	public int currentSeconds = 0;
	// videoHeight and videoWidth are written into the page as the player's height and width, so
	// they must be set before loadVideo3.
	int videoHeight = 360;
	int videoWidth = 720;
	public boolean ready = false;
	// autoStart and showControls are read only when loadVideo3 builds the page, so changing them
	// later has no effect on a page already loaded.
	public boolean autoStart = true;
	public boolean showControls = true;
	// The page calls these methods through the WebView's JavaScript bridge. Each one reports only
	// when a listener has been set.
	private class JsBridge {

		/**
		 * A Handler built with no Looper uses the looper of the thread that creates it, here the
		 * thread constructing the player. Time updates are therefore delivered to the listener on
		 * that thread.
		 */
		private Handler messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				float currentTime = (Float) msg.obj;
				if (MyYoutubePlayer.this.listener != null) {
					MyYoutubePlayer.this.listener.onCurrentSeconds(currentTime);
				}
			}
		};

		@JavascriptInterface
		public void currentSeconds(String currentTime) {
			if (MyYoutubePlayer.this.listener != null) {
				// The page sends player.getCurrentTime() as text. For example, "12.7" stores 12 in
				// currentSeconds and reports 12.7 to the listener.
				float time = Float.parseFloat(currentTime);
				MyYoutubePlayer.this.currentSeconds = (int) time;
				// useHandler is true by default, so the listener is called through messageHandler
				// rather than on the bridge thread.
				if (useHandler) {

					Message msg = new Message();
					msg.obj = time;
					messageHandler.sendMessage(msg);
				} else {
					MyYoutubePlayer.this.listener.onCurrentSeconds(time);
				}

			}
		}

		@JavascriptInterface
		public void duration(String duration) {
			if (listener != null) {

				// The duration arrives in seconds from player.getDuration(). The page sends it
				// once, from onPlayerReady.
				listener.onDuration(Double.parseDouble(duration));
			}
		}

		@JavascriptInterface
		public void logs(String obj) {
			if (listener != null) {
				listener.onLog(obj);
			}
		}

		@JavascriptInterface
		public void onApiChange(String obj) {
			if (listener != null) {
				listener.onApiChange2(obj);
			}
		}

		@JavascriptInterface
		public void onError(String obj) {
			if (listener != null) {
				listener.onError2(obj);
			}
		}

		@JavascriptInterface
		public void onPlaybackQualityChange(String obj) {
			if (listener != null) {
				listener.onPlaybackQualityChange2(obj);
			}
		}

		@JavascriptInterface
		public void onPlaybackRateChange(String obj) {
			if (listener != null) {
				listener.onPlaybackRateChange2(obj);
			}
		}

		@JavascriptInterface
		public void onReady(String obj) {
			if (listener != null) {
				listener.onReady2();
			}
		}

		@JavascriptInterface
		public void onStateChange(String obj) {
			if (listener == null) {
				return;
			}
			PlayerState state;
			// Names are matched without regard to case. An unknown name returns early, so neither
			// the listener nor playerState changes. NONE is never matched here.
			if (PlayerState.UNSTARTED.name().equalsIgnoreCase(obj)) {
				state = PlayerState.UNSTARTED;
			} else if (PlayerState.ENDED.name().equalsIgnoreCase(obj)) {
				state = PlayerState.ENDED;
			} else if (PlayerState.PLAYING.name().equalsIgnoreCase(obj)) {
				state = PlayerState.PLAYING;
			} else if (PlayerState.PAUSED.name().equalsIgnoreCase(obj)) {
				state = PlayerState.PAUSED;
			} else if (PlayerState.BUFFERING.name().equalsIgnoreCase(obj)) {
				state = PlayerState.BUFFERING;
			} else if (PlayerState.CUED.name().equalsIgnoreCase(obj)) {
				state = PlayerState.CUED;
			} else {
				return;
			}
			listener.onStateChange2(state);
			// playerState is updated only after the listener returns. It holds the empty string
			// until the first recognised state arrives.
			playerState = state.name();
		}

	}

	String playerState = "";

	public enum PlayerState {
		UNSTARTED, ENDED, PLAYING, PAUSED, BUFFERING, CUED, NONE
	}

	private PlayerListener listener;
	private JsBridge jsBridge = new JsBridge();

	private static Field configCallbackField = null;

	private String backgroundColor = "#000000";
	private Context context;

	public interface PlayerListener {
		public void onApiChange2(String s);

		public void onCurrentSeconds(double d);

		public void onDuration(double d);

		public void onError2(String s);

		public void onLog(String s);

		public void onPlaybackQualityChange2(String s);

		public void onPlaybackRateChange2(String s);

		public void onReady2();

		public void onStateChange2(PlayerState playerState);
	};

	static {
		// Looks up a hidden framework field by reflection. Any failure, for example the class not
		// being present on the running platform, is swallowed and leaves configCallbackField null.
		try {
			Class<?> browserFrame = Class
					.forName("android.webkit.BrowserFrame");
			configCallbackField = browserFrame
					.getDeclaredField("sConfigCallback");
			configCallbackField.setAccessible(true);
		} catch (Exception e) {
		}
	}

	private final String initialUrl = "";

	// When true, loadVideo3 loads its videoId argument directly as a URL instead of building the
	// player page.
	private boolean urlMode = false;

	// Escapes a value for use inside a single-quoted JavaScript string
	private static String escapeJs(String value) {
		// Backslashes are escaped first so the escapes added afterwards are not doubled. For
		// example, it's becomes it\'s. Turning < into \x3C keeps a value containing </script> from
		// closing the script element early.
		if (value == null)
			return null;
		return value.replace("\\", "\\\\").replace("'", "\\'")
				.replace("<", "\\x3C").replace("\n", "\\n")
				.replace("\r", "\\r");
	}

	// Builds the page that loads the IFrame API and creates the player with the given id and
	// sizes. onPlayerReady seeks when startSeconds is above 0, always calls playVideo whatever
	// autoStart says, and then sends the duration. onPlayerStateChange maps each numeric state to
	// a name for the bridge. Entering PLAYING starts a 100 ms timer that reports the current time,
	// and every state change clears that timer, so time updates flow only while playing. The
	// functions stopVideo, play, pause, seekto, SetPlaybackRate and SetVolume are the entry points
	// the Java control methods call.
	private String buildHtml(String videoId, boolean showControls,
			boolean autoStart, boolean loop, float startSeconds) {

		return "<!DOCTYPE html>\n" + "<html>\n"
				+ "  <body style='margin: 0 auto; padding: "
				+ "0px 0px 0px 0px;'>\n"
				+ "    <!-- 1. The <iframe> (and video player) will replace this <div> tag. -->\n"
				+ "    <div id=\"player\"></div>\n" + "\n" + "    <script>\n"
				+ "      // 2. This code loads the IFrame Player API code asynchronously.\n"
				+ "      var tag = document.createElement('script');\n"
				+ "\n"
				+ "      tag.src = \"https://www.youtube.com/iframe_api\";\n"
				+ "      var firstScriptTag = document.getElementsByTagName('script')[0];\n"
				+ "      firstScriptTag.parentNode.insertBefore(tag, firstScriptTag);\n"
				+ "\n"
				+ "      // 3. This function creates an <iframe> (and YouTube player)\n"
				+ "      //    after the API code downloads.\n"
				+ "      var player;\n" + "      function onYouTubeIframeAPIReady() {\n"
				+ "        player = new YT.Player('player', {\n"
				+ "          height: '"
				+ String.valueOf(videoHeight)
				+ "',\n"
				+ "          width: '"
				+ String.valueOf(videoWidth)
				+ "',\n"
				+ "          videoId: '"
				+ escapeJs(videoId)
				+ "',\n"
				+ "          playerVars: {\n"
				+ "            'playsinline': 1,\n"
				+ "            'enablejsapi': 1,\n"
				+ "            'controls': "
				+ (showControls ? "1" : "0")
				+ ",\n"
				+ "            'loop': "
				+ (loop ? "1" : "0")
				+ ",\n"
				+ "            'autostart': "
				+ (autoStart ? "1" : "0")
				+ "\n"
				+ "          },\n"
				+ "          events: {\n"
				+ "            'onReady': onPlayerReady,\n"
				+ "            'onStateChange': onPlayerStateChange\n"
				+ "          }\n" + "        });\n" + "      }\n" + "\n"
				+ "      // 4. The API will call this function when the video player is ready.\n"
				+ "      function onPlayerReady(event) {\n"
				+ (startSeconds > 0 ? "      event.target.seekTo("
						+ startSeconds + ")\n" : "")
				+ "        event.target.playVideo();\n" +

				"               sendDuration();\n" +

				"      }\n" + "\n"
				+ "      // 5. The API calls this function when the player's state changes.\n"
				+ "      //    The function indicates that when playing a video (state=1),\n"
				+ "      //    the player should play for six seconds and then stop.\n"
				+ "      var done = false;\n"
				+ "      function stopVideo() {\n"
				+ "        player.stopVideo();\n" + "      }\n"
				+ "      function play() {\n"
				+ "        player.playVideo();\n" + "      }\n"
				+ "      function pause() {\n"
				+ "        player.pauseVideo();\n" + "      }\n"
				+ "      function seekto(seektoseconds) {\n"
				+ "        player.seekTo(seektoseconds, true);\n"
				+ "      }\n" +

				"      function SetPlaybackRate(rate) {\n"
				+ "        player.setPlaybackRate(rate);\n" + "      }\n" +

				"      function SetVolume(volume) {\n"
				+ "        player.setVolume(volume);\n" + "      }\n" +

				"      function setCurrentSeconds() {\n"
				+ "        window.WebViewInterface.currentSeconds(player.getCurrentTime());\n"
				+ "      }\n" + "      function sendDuration() {\n"
				+ "        window.WebViewInterface.duration(player.getDuration());\n"
				+ "      }\n"
				+ "      function onStateChange(e) {\n"
				+ "        window.WebViewInterface.onStateChange(e);\n"
				+ "      }\n"
				+ "      function onReady(e) {\n"
				+ "        window.WebViewInterface.onReady(e);\n"
				+ "      }\n" +

				"           function loadVideo(videoId, startSeconds){\n"
				+ "       player.loadVideoById(videoId, startSeconds);\n"
				+ "      }\n" +

				"       var timerId = 0;\n"
				+ "      function onPlayerStateChange(event) {\n"
				+ "       clearTimeout(timerId);\n"
				+ "      switch (event.data) {\n"
				+ "          case YT.PlayerState.UNSTARTED:\n"
				+ "              onStateChange('UNSTARTED');\n"
				+ "              break;\n"
				+ "          case YT.PlayerState.ENDED:\n"
				+ "             onStateChange('ENDED');\n"
				+ "              break;\n"
				+ "          case YT.PlayerState.PLAYING:\n"
				+ "              player.unloadModule('captions');\n"
				+ "              onStateChange('PLAYING');\n" +

				"              timerId = setInterval(function() {\n"

				+ "               setCurrentSeconds();\n" +

				"          }, 100);\n" +

				"          break;\n"
				+ "          case YT.PlayerState.PAUSED:\n"
				+ "              onStateChange('PAUSED');\n"
				+ "              break;\n"
				+ "          case YT.PlayerState.BUFFERING:\n"
				+ "              onStateChange('BUFFERING');\n"
				+ "              break;\n"
				+ "          case YT.PlayerState.CUED:\n"
				+ "              onStateChange('CUED');\n"
				+ "              break;\n" +
				"              }\n" + "         }\n" + "    </script>\n"
				+ "  </body>\n" + "</html>";
	}

	public void setPlaybackRate(float rate) {
		// The float is written as Java prints it: 1.5 produces javascript:SetPlaybackRate(1.5).
		loadUrl("javascript:SetPlaybackRate(" + String.valueOf(rate) + ")");
	}

	public void setVolume(int volume) {
		// The value is passed unchanged to the player's setVolume, which uses a 0 to 100 scale.
		loadUrl("javascript:SetVolume(" + String.valueOf(volume) + ")");
	}

	// Configures the WebView, stores the listener, registers jsBridge under the name the page
	// calls, and resets currentSeconds before loading. The WebViewClient set here replaces the
	// PageClient installed by the constructor, so links load inside this view instead of opening
	// an external activity. Long presses are consumed so no context menu appears.
	public void loadVideo3(String videoId, PlayerListener listener,
			float startSeconds, boolean loop) {
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		settings.setPluginState(WebSettings.PluginState.ON);
		settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		settings.setAllowContentAccess(true);
		settings.setAllowFileAccess(true);

		this.listener = listener;

		setLayerType(LAYER_TYPE_NONE, null);

		measure(0, 0);
		addJavascriptInterface(jsBridge, "WebViewInterface");

		setLongClickable(false);
		setWebChromeClient(new WebChromeClient());
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});

		currentSeconds = 0;

		// Load the html which contains the iframe js api code
		String html = null;
		if (urlMode) {
			html = videoId;
			loadUrl(html);
		} else {
			html = buildHtml(videoId, showControls, autoStart, loop,
					startSeconds);
			// The youtube.com base URL gives the generated page that origin when it loads the
			// iframe API script.
			loadDataWithBaseURL("https://www.youtube.com", html, "text/html",
					"utf-8", null);
		}

	}

	// Converts the reported seconds to milliseconds for the getters. For example, 12.345 s becomes
	// 12345 and a 215.2 s duration becomes 215200.
	PlayerListener timeListener = new PlayerListener() {

		@Override
		public void onApiChange2(String s) {
		}

		@Override
		public void onCurrentSeconds(double d) {
			currentMillis = (int) (d * (double) 1000);
		}

		@Override
		public void onDuration(double d) {
			durationMillis = (int) (d * (double) 1000);
		}

		@Override
		public void onError2(String s) {
		}

		@Override
		public void onLog(String s) {
		}

		@Override
		public void onPlaybackQualityChange2(String s) {
		}

		@Override
		public void onPlaybackRateChange2(String s) {
		}

		@Override
		public void onReady2() {
		}

		@Override
		public void onStateChange2(PlayerState playerState) {
		}
	};

	void loadVideo2(String videoId) {

		loadVideo3(videoId, timeListener, 0, false);
	}

	void loadVideoAt(String videoId, int position) {
		// The position is in milliseconds and the page expects seconds: 90500 becomes 90.5.
		loadVideo3(videoId, timeListener, (float) position / 1000.0f, false);
	}

	private boolean useHandler = true;

	public void pauseVideo() {
		loadUrl("javascript:pause()");
	}

	public void playVideo() {
		loadUrl("javascript:play()");
	}

	// The page defines no release(), so releasing stops the video through its stopVideo().
	public void releaseVideo() {
		loadUrl("javascript:stopVideo()");
	}

	public void seekTo(double position) {
		// The position is taken in milliseconds and truncated to whole seconds: 90500 seeks to 90.
		loadUrl("javascript:seekto(" + (int) (position / 1000) + ")");
	}

	// Opens every URL the view tries to navigate to with an external ACTION_VIEW intent. It always
	// returns true, so the WebView never loads the URL itself. The weak reference keeps the client
	// from holding the activity alive, and a cleared reference simply drops the navigation.
	private class PageClient extends WebViewClient {
		protected WeakReference activityRef;

		public PageClient(Activity activity) {
			super();
			activityRef = new WeakReference<Activity>(activity);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			try {
				Activity activity = (Activity) activityRef.get();
				if (activity != null) {
					Intent myIntent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					activity.startActivity(myIntent);
				}
			} catch (RuntimeException e) {

			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

	}

	public MyYoutubePlayer(Context context, AttributeSet attr) {
		super(context, attr);
		this.context = context;
		// The cast requires the context to be an Activity and throws ClassCastException otherwise.
		setWebViewClient(new PageClient((Activity) context));
	}

	int currentMillis = 0;

	// Updated only through timeListener, i.e. after loadVideo2 or loadVideoAt.
	int getCurrentTimeMillis() {
		return currentMillis;
	}

	// Set by timeListener when the page reports the duration, and stays 0 until then.
	int durationMillis = 0;

	int getDurationMillis() {
		return durationMillis;
	}

}
