/*
 * Shows either a still image or a web video inside one WebView held by this vertical LinearLayout.
 * loadMedia and loadEmbed choose by the mediaPath suffix: images go to loadImage, which writes a
 * small HTML page whose CSS transform carries the stored translation, rotation, zoom and opacity,
 * and other paths become an iframe built by buildEmbedHtml after their page links are rewritten
 * into embed URLs. For images the touch listener redraws that page live while one finger pans or
 * two fingers rotate and pinch. On lift it commits the gesture into translateX, translateY,
 * rotation and zoom and copies them into buttonSettings or playbackState, depending on mode. Every
 * draw reads mediaPath, these fields and static MainActivity flags at that moment, so they must be
 * set before a load call.
 */
package com.minevan.videoboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.text.DecimalFormat;
import java.text.NumberFormat;

@SuppressWarnings("deprecation")
public class VideoPlayer extends LinearLayout {
	
	/**
	 * The one WebView every image page, embed page and blank page is loaded into; found in the
	 * constructor after the layout is inflated.
	 */
	WebView webView;
	
    // PROPERTIES
	
	int endTime = 0;
	/**
	 * startTime and endTime only reach the page as YouTube query values, and only when above zero.
	 */
	int startTime = 0;
	String mediaPath = "";
	double zoomLevel = 0;
	float displayScale = 1;
	float pixelRatio = 1;
	/**
	 * Holds the embed HTML last built by loadMedia or loadEmbed; image pages are not stored here.
	 */
	String htmlContent = "";
	int embedWidth = 420;
	int embedHeight = 315;
	int screenWidth = 420;
	int screenHeight = 315;
	String lastUrl = "";
    /**
     * Only "TYPE4" changes output, adding loop=1 to the embed query.
     */
    String playerType = "TYPE1";
    /**
     * Image rotation in whole degrees, brought back into 0 to 360 on each finger lift.
     */
    int rotation = 0;
	/**
	 * Committed pan offset in unscaled units; each draw multiplies it by sx before writing it into
	 * the CSS translate.
	 */
	int translateX = 0;
	int translateY = 0;
	float zoom = 1;
	double opacity = 1;
	/**
	 * "edit" sends committed transforms to buttonSettings, "play" to playbackState.
	 */
	String mode = "play";
	ButtonSettings buttonSettings = null;
	VideoButton playbackState = null;
	/**
	 * Raw screen position of the first finger at ACTION_DOWN; every move measures deltaX and
	 * deltaY from here.
	 */
	float touchStartX = 0;
	float touchStartY = 0;
	float touchX = 0;
	float touchY = 0;
	float rotationDelta = 0;
	private float startAngle = 0;
	private float currentAngle = 0;
    /**
     * Angle change of the current two-finger gesture, reset at each down and pointer down, and
     * added to rotation only on ACTION_UP.
     */
    float pendingRotation = 0;
	int downX = 0;
	int downY = 0;
	int upX = 0;
	int upY = 0;

	/**
	 * The gesture mode decides what ACTION_MOVE does: pan redraws with the drag offset, rotate
	 * also turns and scales, none ignores moves until the next ACTION_DOWN.
	 */
	private static final int GESTURE_NONE = 0;
	private static final int GESTURE_PAN = 1;
	private static final int GESTURE_ROTATE = 2;
	private int gestureMode = GESTURE_NONE;
	/**
	 * Finger distance when the second finger landed; pinch zoom is the ratio of the current
	 * distance to this one.
	 */
	private float startSpan = 1;

	/**
	 * Uncommitted drag in raw pixels since ACTION_DOWN, drawn on top of the scaled stored
	 * translation until ACTION_UP folds it in.
	 */
	int deltaX = 0;
	int deltaY = 0;
	long lastTapTime = 0;

    /**
     * Angle in degrees, from -180 to 180, of the line from pointer 1 to pointer 0; pointer 0 at
     * (100,100) and pointer 1 at (0,0) give 45. Needs at least two pointers in the event.
     */
    private float pointerAngle(MotionEvent event) {
        double dx = event.getX(0) - event.getX(1);
        double dy = event.getY(0) - event.getY(1);
        return (float) Math.toDegrees(Math.atan2(dy, dx));
    }

    /**
     * Straight-line distance between the first two pointers; offsets of 3 and 4 pixels give 5.
     */
    private float pointerSpread(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
	
		
	// FUNCTIONS
	
	String extractBetween(String startString, String endString, String string) {
		// Returns the text after startString up to the next endString, or to the end when
		// endString is empty or not found; any exception yields "". Example: ("v=", "&",
		// "watch?v=abc&t=5") gives "abc", and ("", "?", "abc?x") gives "abc".
		String extractedString = "";
		try {
			int start = string.indexOf(startString) + startString.length();
			int end = string.length();
			if (!endString.equals("")) {
				end = string.indexOf(endString, start);
				if (end == -1) {
					end = string.length();
				}
			}
			extractedString = string.substring(start, end);
		} catch (Exception ex) {
			
		}
		return extractedString;
	}
	
	/**
	 * Reads the image dimensions from mediaPath into a Point, leaving (0,0) if an exception is
	 * thrown.
	 */
	Point getImageSize() {
		Point size = new Point(0, 0);
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
	    	// Bounds-only decoding fills outWidth and outHeight without allocating the pixel data.
	    	options.inJustDecodeBounds = true;
	    	BitmapFactory.decodeFile(mediaPath, options);
	    	int width = options.outWidth;
	    	int height = options.outHeight;
	    	size.x = width;
	    	size.y = height;
		} catch (Exception ex) {
		
		}
		return size;
	}
	
	/**
	 * The suffix check ignores case, so ".JPG" is an image too. Every other path
	 * goes to the iframe embed.
	 */
	boolean isImageFile() {
		String path = mediaPath.toLowerCase();
		if (path.endsWith(".jpg") || path.endsWith(".png") || path.endsWith(".jpeg") || path.endsWith(".gif") || path.endsWith(".dbf") || path.endsWith(".tif") || path.endsWith(".webp") || path.endsWith(".db")) {
			return true;
		}
		return false;
	}
	
	void loadImage() {
		Point size = getImageSize();
		// The image page is drawn at its own size with no wide viewport and a transparent
		// background, and the touch listener is attached here so gestures work only after an image
		// has loaded.
		webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setOnTouchListener(touchListener);
		try {
			if (MainActivity.editModeEnabled) {
	
			}
		} catch (Exception ex) {
			
		}
		try {
            int defaultWidth = size.x;
			if (MainActivity.editModeEnabled) {
				
			}
			// The bitmap is decoded only for its width and height in the centring offset; if
			// decoding returns null the offsets stay 0.
			Bitmap testBitmap = BitmapFactory.decodeFile(mediaPath);
			// sx is 1 with neither flag set, aspectRatio2 with controls shown, and secondDisplayImageScale
			// with only the dual display active.
			float sx = (float)MainActivity.aspectRatio2;
			if (!MainActivity.controlsVisible && !MainActivity.dualDisplayActive) {
				sx = 1f;	
			}
			else {
				if (MainActivity.controlsVisible && !MainActivity.dualDisplayActive) {
					sx = (float)MainActivity.aspectRatio2;
				}
				else if (!MainActivity.controlsVisible && MainActivity.dualDisplayActive) {
					sx = (float)MainActivity.secondDisplayImageScale;
				}
			}
            int offsetX = 0;
            int offsetY = 0;
			// The offset moves the image by half the size change that sx adds: with sx 1.5 and an
			// 800 by 600 bitmap, xShift is 0.5, so offsetX is 200 and offsetY 150; with sx 0.5
			// they are -200 and -150.
			if (sx != 1f && testBitmap != null) {
                float xShift = -(1f - sx);
                offsetX = (int) (xShift * testBitmap.getWidth() / 2);
                offsetY = (int) (xShift * testBitmap.getHeight() / 2);
            }
			// One decimal place with the default half-even rounding, so a zoom times sx of 1.25
			// prints as "1.2"; the comma replace below turns a locale's "1,2" into CSS's "1.2".
			DecimalFormat formatter = new DecimalFormat("#.#");
            String imageHtml =  "<html><head><style type='text/css'> body{margin:0;background-color:transparent; width: 100%; height: 100%;} #wrapper {position: absolute; background-color:transparent; width: 100%; height: 100%;overflow: hidden;}  img{opacity:" + String.valueOf(opacity).replace(",", ".") + ";transform: translate(" + String.valueOf((int)(offsetX + translateX * sx)) + "px," + String.valueOf((int)(offsetY + translateY * sx)) + "px)rotate(" + String.valueOf(rotation) + "deg) scale(" + String.valueOf(formatter.format(zoom * sx)).replace(",", ".") + "," + String.valueOf(formatter.format(zoom * sx)).replace(",", ".") + ");} </style></head><body><div id=\"wrapper\"> <img src=\"" + (mediaPath.contains("://") ? "" : "file://") + TextUtils.htmlEncode(mediaPath) + "\"></div></body></html>";

			// translateX and translateY stay unscaled, so loading again draws the same place
			webView.loadDataWithBaseURL("", imageHtml, "text/html", "UTF-8", "");	
		} catch (Exception ex) {
			
		}
	}
	
	/**
	 * Drives image gestures: down starts a pan and briefly shows image controls, move redraws the
	 * page with the live offset, angle and zoom, and up commits them and saves them by mode. It
	 * returns true for every event, so the WebView receives none of the touches.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {

            // Decoded again on every event because the centring offset needs the current bitmap
            // size.
            Bitmap testBitmap = BitmapFactory.decodeFile(mediaPath);
            String newHtml = "";
			float sx = 1f;
            // As in loadImage: sx is aspectRatio2 with controls visible, secondDisplayImageScale with only
            // the dual display active, and 1 with neither.
            if (MainActivity.controlsVisible || MainActivity.dualDisplayActive) {
                if (MainActivity.controlsVisible && !MainActivity.dualDisplayActive) {
                    sx = (float) MainActivity.aspectRatio2;
                } else if (MainActivity.controlsVisible) {
                    sx = (float) MainActivity.aspectRatio2;
                }
                else {
                    sx = (float) MainActivity.secondDisplayImageScale;
                }
            }
            int offsetX = 0;
            int offsetY = 0;
            if (sx != 1f && testBitmap != null) {
                float xShift = -(1f - sx);
                offsetX = (int) (xShift * testBitmap.getWidth() / 2);
                offsetY = (int) (xShift * testBitmap.getHeight() / 2);
            }

            int action = event.getAction();

			// Masking drops the pointer index bits, so a second finger's down and up events match
			// the POINTER cases below.
			int code = action & event.ACTION_MASK;

			switch (code) {

			case MotionEvent.ACTION_DOWN:
			    downX = (int)event.getRawX();
			    downY = (int)event.getRawY();
				touchStartX = event.getRawX();
				touchStartY = event.getRawY();
                // Each new touch starts as a pan with no pending rotation, whatever the last
                // gesture ended in.
                gestureMode = GESTURE_PAN;
                pendingRotation = 0;
				try {
					// Shows the image controls with both step buttons hidden, hides the video
					// controls and seek bar, and schedules the image controls to hide 3000 ms
					// later. Any exception here, for example with playbackState null, ends this
					// block quietly after the controls are already shown.
					if (MainActivity.showImageControls) {
						LinearLayout controlsLayout = (LinearLayout)MainActivity.playerView.findViewById(R.id.imageControls);
						controlsLayout.setVisibility(View.VISIBLE);
						Button stepBackwardButton = (Button)controlsLayout.findViewById(R.id.step_backward_button2);
						stepBackwardButton.setVisibility(View.INVISIBLE);
						Button stepForwardButton = (Button)controlsLayout.findViewById(R.id.step_forward_button2);
						stepForwardButton.setVisibility(View.INVISIBLE);
						// Dropping the old handler's callbacks means only the latest touch's hide
						// timer runs, so repeated taps keep the controls up.
						playbackState.uiHandler.removeCallbacksAndMessages(null);
						playbackState.uiHandler = new Handler();
						playbackState.uiHandler.postDelayed(new Runnable() {
							public void run() {
								LinearLayout controlsLayout = (LinearLayout)MainActivity.playerView.findViewById(R.id.imageControls);
								controlsLayout.setVisibility(View.GONE);
								controlsLayout.invalidate();
								controlsLayout.requestLayout();
							}
						}, 3000);
						LinearLayout mediaControlsLayout = (LinearLayout)MainActivity.playerView.findViewById(R.id.videoControls);
						mediaControlsLayout.setVisibility(View.GONE);
						SeekBar progressSeekbar = (SeekBar)MainActivity.playerView.findViewById(R.id.seekBar1);
						progressSeekbar.setVisibility(View.GONE);
					}
				} catch (Exception ex) { }

			    break;
			case MotionEvent.ACTION_UP: {
			    upX = (int) event.getRawX();
			    upY = (int) event.getRawY();
                // The int compound add truncates the fractional degrees. Example: 350 plus 30.7
                // gives 380, which becomes 20; 10 plus -40.2 gives -30, which becomes 330. A
                // result of exactly 360 is kept, since the check is strictly greater.
                rotation += pendingRotation;
                if (Math.abs(rotation) > 360) {
                    rotation = rotation % 360;
                }
                if (rotation < 0) {
                    rotation += 360;
                }
			    DecimalFormat formatter = new DecimalFormat("#.#");
			    // Commits the drag into the stored translation. deltaX and deltaY are zeroed at
			    // the end of this case, so the next gesture starts from zero.
			    // The translation is stored unscaled, as loadImage reads it, so the drag is
			    // divided by sx.
			    translateX += deltaX / sx;
			    translateY += deltaY / sx;
            // Redraws with the committed values and no live delta, so the image stays where the
            // finger released it.
            newHtml = "<html><head><style type='text/css'> body{margin:0;background-color:transparent; width: 100%; height: 100%;} #wrapper {position: absolute; background-color:transparent;  width: 100%; height: 100%;overflow: hidden;}  img{opacity:" + String.valueOf(opacity).replace(",", ".") + ";transform: translate(" + String.valueOf((int)(offsetX + translateX * sx)) + "px," + String.valueOf((int)(offsetY + translateY * sx)) + "px)rotate(" + String.valueOf(rotation) + "deg) scale(" + String.valueOf(formatter.format(zoom * sx)).replace(",", ".") + "," + String.valueOf(formatter.format(zoom * sx)).replace(",", ".") + ");} </style></head><body><div id=\"wrapper\"> <img src=\"" + (mediaPath.contains("://") ? "" : "file://") + TextUtils.htmlEncode(mediaPath) + "\"></div></body></html>";
			    webView.loadDataWithBaseURL("", newHtml, "text/html", "UTF-8", "");	 
                try {
                    // In edit mode the committed transform is copied into the button's settings;
                    // an exception, such as a null buttonSettings, is swallowed.
                    if (mode.equals("edit")) {
                        buttonSettings.offsetX = translateX;
						buttonSettings.offsetY = translateY;
						buttonSettings.scale = zoom;
						buttonSettings.rotation = rotation;
                    }
                }
                catch (Exception ex) {
                	
                }
                try {
                	// With controls hidden the translation is saved as stored, unscaled.
                	if (mode.equals("play") && null != playbackState && MainActivity.rememberPicturePosition == true && !MainActivity.controlsVisible) {
                		playbackState.scrollX = translateX;
                		playbackState.scrollY = translateY;
                		playbackState.scale = zoom;
                		playbackState.rotation = rotation;
                	}
                }
                catch (Exception ex) {
                	
                }
                try {
                    if (mode.equals("play") && null != playbackState && MainActivity.rememberImagePositionFullscreen && MainActivity.controlsVisible) {
                        playbackState.scale = zoom;
                        playbackState.rotation = rotation;
                        // The translation is stored without the centring offset and the sx
                        // scaling, so it is saved in unscaled units as it is.
                        playbackState.scrollX = translateX;
                        playbackState.scrollY = translateY;
                    }
                }
                catch (Exception ex) {
                	
                }
			    deltaX = 0;
			    deltaY = 0;
			    }
				break;
			// Lifting either of two fingers ends the gesture mode, so later moves in the same
			// touch are ignored until the next ACTION_DOWN.
			case MotionEvent.ACTION_POINTER_UP:
                gestureMode = GESTURE_NONE;
				break;

			case MotionEvent.ACTION_MOVE:
                // In pan mode only the live raw-pixel drag is added to the scaled committed
                // translation; rotation and zoom stay as they were.
                if (gestureMode == GESTURE_PAN) {
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                    deltaX = (int) (touchX - touchStartX);
                    deltaY = (int) (touchY - touchStartY);
                    if (!MainActivity.controlsVisible && !MainActivity.dualDisplayActive) {
                        sx = 1f;
                    }
                    NumberFormat formatter = new DecimalFormat("#.#");
                    newHtml = "<html><head><style type='text/css'> body{margin:0;background-color:transparent; width: 100%; height: 100%;} #wrapper {position: absolute;background-color:transparent;  width: 100%; height: 100%;overflow: hidden;}  img{opacity:" + String.valueOf(opacity).replace(",", ".") + ";transform: translate(" + String.valueOf(deltaX + (int)(offsetX + translateX * sx)) + "px," + String.valueOf(deltaY + (int)(offsetY + translateY * sx)) + "px)rotate(" + String.valueOf(rotation) + "deg) scale(" + String.valueOf(formatter.format(zoom * sx)).replace(",", ".") + "," + String.valueOf(formatter.format(zoom * sx)).replace(",", ".") + ");} </style></head><body><div id=\"wrapper\"> <img src=\"" + (mediaPath.contains("://") ? "" : "file://") + TextUtils.htmlEncode(mediaPath) + "\"></div></body></html>";
                    webView.loadDataWithBaseURL("", newHtml, "text/html", "UTF-8", "");
                }
                else if (gestureMode == GESTURE_ROTATE && event.getPointerCount() == 2) {
                    currentAngle = pointerAngle(event);
                    rotationDelta = currentAngle - startAngle;
                    // The angle difference can span -360 to 360, since both angles lie in -180 to
                    // 180.
                    pendingRotation = rotationDelta;
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                    float spread = pointerSpread(event);
                    // Pinch scaling is skipped when the fingers are 10 pixels apart or less, which
                    // keeps the ratio from blowing up.
                    if (spread > 10f) {
                        // The ratio to the start distance is damped by 75 and applied to zoom on
                        // every move, so it compounds. If the spread doubles, each move multiplies
                        // zoom by about 1.0133, and ten moves give about 1.14; if it halves, each
                        // move multiplies by about 0.9933.
                        float scaleDelta = spread / startSpan;
                        float sensitivity = 75f;
                        if (scaleDelta > 1f) {
                            scaleDelta = 1f + (scaleDelta - 1f) / sensitivity;
                        } else {
                            scaleDelta = 1f - (1f - scaleDelta) / sensitivity;
                        }
                        float newZoom = scaleDelta * zoom;
                        // A change that would bring zoom to 0.1 or below is dropped, so zoom keeps
                        // its last value.
                        if (newZoom > 0.1) {
                            zoom = newZoom;
                        }
                    }
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                    // The drag is also followed during rotation, measured from the first finger's
                    // start point.
                    deltaX = (int) (touchX - touchStartX);
                    deltaY = (int) (touchY - touchStartY);
                    NumberFormat formatter = new DecimalFormat("#.#");
                    // The pending angle is drawn added to the stored rotation, without the 0 to
                    // 360 range step that ACTION_UP applies.
                    newHtml = "<html><head><style type='text/css'> body{margin:0;background-color:transparent; width: 100%; height: 100%;} #wrapper {position: absolute;background-color:transparent;  width: 100%; height: 100%;overflow: hidden;}  img{opacity:" + String.valueOf(opacity).replace(",", ".") + ";transform: translate(" + String.valueOf(deltaX + (int)(offsetX + translateX * sx)) + "px," + String.valueOf(deltaY + (int)(offsetY + translateY * sx)) + "px)rotate(" + String.valueOf((int)(rotation + rotationDelta)) + "deg) scale(" + String.valueOf(formatter.format(zoom * sx)).replace(",", ".") + "," + String.valueOf(formatter.format(zoom * sx)).replace(",", ".") + ");} </style></head><body><div id=\"wrapper\"> <img src=\"" + (mediaPath.contains("://") ? "" : "file://") + TextUtils.htmlEncode(mediaPath) + "\"></div></body></html>";
                    webView.loadDataWithBaseURL("", newHtml, "text/html", "UTF-8", "");
                }

				break;
			case MotionEvent.ACTION_POINTER_DOWN: {
                    // Rotate mode begins only if the two fingers start more than 10 pixels apart;
                    // otherwise the touch stays in pan mode.
                    startSpan = pointerSpread(event);
                    if (startSpan > 10f) {
                        gestureMode = GESTURE_ROTATE;
                    }
                    // The start angle is taken even when rotate mode is not entered, and pending
                    // rotation restarts from 0.
                    startAngle = pointerAngle(event);
                    pendingRotation = 0;
				}
				break;
			}
			
			return true;
		}
	};
	
	String buildEmbedHtml(boolean replay)
    {
        // YouTube links are turned into embed links first; other sites' page links are converted
        // only when convertEmbedUrls is on.
        String url = mediaPath;
        if (isYoutube()) {
            url = toYoutubeEmbed(url);
        }
        if (MainActivity.convertEmbedUrls) {
            url = toEmbedUrl(url);
        }
        // On the second display the embed takes the size of the video there over the
        // "seconddisplaycustomscale" setting, so smaller values expand it.
        ViewGroup.LayoutParams box = MainActivity.dualDisplayActive ? MainActivity.playerView.findViewById(R.id.videoBox).getLayoutParams() : null;
        // Without the dual display the iframe uses embedWidth and embedHeight from the
        // constructor; with it, a 1280-wide box and a scale of 2 give a width of 640.
        int width = box == null ? embedWidth : (int) (box.width / MainActivity.secondDisplayScale);
        int height = box == null ? embedHeight : (int) (box.height / MainActivity.secondDisplayScale);
        String embedHtml = "<html><body style=\"margin: 0; padding: 0\"><iframe width=\"" + String.valueOf(width) + "\" height=\"" + String.valueOf(height) + "\" frameborder=\"0\"";
        // The src always ends in "?" before its parameters. YouTube with start 30, end 0, replay
        // on and TYPE4 gives "?start=30&autoplay=1&loop=1"; replay off with TYPE4 gives
        // "?&loop=1".
        embedHtml += " src=\"" + TextUtils.htmlEncode(url) + "?";
        if (isYoutube()) {
            embedHtml += startTime > 0 ? "start=" + String.valueOf(startTime) + "&" : "";
            embedHtml += endTime > 0 ? "end=" + String.valueOf(endTime) + "&" : "";
        }
        embedHtml += replay ? "autoplay=1" : "";
        embedHtml += playerType.equals("TYPE4") ? "&" + "loop=1" : "";
        embedHtml += "\">";
        embedHtml += "</iframe></body></html>";
        return embedHtml;
    };
	
	String toEmbedUrl(String videoFile) {
		try {
			// The first matching pattern wins; a URL that matches none, or one that throws while
			// parsing, comes back unchanged.
			String videoId = videoFile;
            String newUrl = "";
			if (videoFile.contains("www.dailymotion.com/video/")) {
				// The id runs up to the first "?" after the video path, or to the end when there
				// is none.
				videoId = extractBetween("www.dailymotion.com/video/", "?", videoFile);
				newUrl = "https://www.dailymotion.com/embed/video/" + videoId;
            }
			else if (videoFile.contains("www.pornhub.com/view_video.php?viewkey=")) {
				videoId = extractBetween("www.pornhub.com/view_video.php?viewkey=", "", videoFile);
				newUrl = "https://www.pornhub.com/embed/" + videoId;
            }
			else if (videoFile.contains("www.xvideos.com/video")) {
				videoId = extractBetween("www.xvideos.com/video", "/", videoFile);
				newUrl = "https://www.xvideos.com/embedframe/" + videoId;
            }
			else if (videoFile.contains("/xhamster.com/videos")) {
				// This pattern takes the id as everything after the last "-" in the URL.
				videoId = videoFile.substring(videoFile.lastIndexOf("-") + 1, videoFile.length());
				newUrl = "https://xhamster.com/embed/" + videoId;
            }
			else if (videoFile.contains("www.youporn.com/watch/")) {
				videoId = extractBetween("www.youporn.com/watch/", "/", videoFile);
				newUrl = "https://www.youporn.com/embed/" + videoId;
            }
			else if (videoFile.contains("//vimeo.com/")) {
				// The vimeo.com pattern takes the whole rest of the URL after the host as the id,
				// query included.
				videoId = extractBetween("//vimeo.com/", "", videoFile);
				newUrl = "https://player.vimeo.com/video/" + videoId;
            }
			if (newUrl.length() > 0) {
				videoFile = newUrl;
			}
		}
		catch(Exception ex) {
			
		}
		return videoFile;
	}
	
	boolean isYoutube() {
		// Matches on the host text anywhere in mediaPath, so either the long or the short YouTube
		// form counts.
		boolean isYoutubeVideo = false;
		try {
			if (mediaPath.contains("youtube.com/") || mediaPath.contains("youtu.be/")) {
				isYoutubeVideo = true;
			}
		} catch (Exception e) {
			isYoutubeVideo = false;
		}
		return isYoutubeVideo;
	}
	
	void loadMedia() {
		// Images skip the embed path entirely and get the transform page.
		if (isImageFile()) {
		    loadImage();
		    return;
		}
	    // Scale and scroll are reset so a new embed is not shown at the previous page's zoom or
	    // position.
	    webView.setInitialScale(0);
	    webView.setScrollX(0);
	    webView.setScrollY(0);
	    webView.getSettings().setLoadWithOverviewMode(false);
	    webView.getSettings().setUseWideViewPort(false);
		// Built without autoplay, unlike loadEmbed, and the WebViewClient is left as it is.
		htmlContent = buildEmbedHtml(false);
	    webView.loadData(htmlContent, "text/html", "utf-8");
	}
	
	/**
	 * Like loadMedia, but the embed asks for autoplay, the page background is dark grey, and a
	 * WebViewClient is set to match the source.
	 */
	void loadEmbed() {
		if (isImageFile()) {
		    loadImage();
		    return;
		}
		htmlContent = buildEmbedHtml(true);
		webView.getSettings().setLoadWithOverviewMode(false);
		webView.getSettings().setUseWideViewPort(false);
		// Opaque dark grey, where the image page uses a transparent background.
		webView.setBackgroundColor(0xFF222222);
		webView.setInitialScale(0);
		webView.setScrollX(0);
		webView.setScrollY(0);
		webView.loadData(htmlContent, "text/html", "utf-8");
		// The client is set after loadData is called; YouTube pages get PageLoadTouchClient,
		// others one that returns false so links open inside this WebView.
		if (isYoutube()) {
			webView.setWebViewClient(new PageLoadTouchClient());
		}
		else {
			webView.setWebViewClient(new WebViewClient() {
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			        return false;
			    }
			});
		}
	}
	
	/**
	 * The id is read from mediaPath, not from url: the "v=" value of a watch link, else everything
	 * after its last "/", in both cases without any query that follows.
	 */
	String toYoutubeEmbed(String url) {
		try {
			// A short-link path such as "/abc?t=1" yields "abc?t=1" after the last "/", and the
			// next line trims it to "abc".
			String videoId = mediaPath.contains("v=") ? extractBetween("v=", "&", mediaPath) : mediaPath.substring(mediaPath.lastIndexOf("/") + 1);
			videoId = extractBetween("", "?", videoId);
			// The URL is replaced only when it is itself a YouTube link, so an unrelated url
			// argument comes back as it was.
			if (url.contains("youtube.com/") || url.contains("youtu.be/")) {
				url = "https://www.youtube.com/embed/" + videoId;
			}
		} catch (Exception e) {

		}
		return url;
	}
	
	/**
	 * Resets the client to plain in-view navigation, loads an empty dark grey page to stop
	 * whatever was playing, then hides the whole view.
	 */
	void clearPlayer() {
		webView.setWebViewClient(new WebViewClient() {
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {
		        return false;
		    }
		});
        try {
            webView.loadData("<html><head><style>body {background-color: #222222;}</style></head><body></body></html>", "text/html", "utf-8");
        } catch (Exception e) {
        }
		setVisibility(View.GONE);
	}
	
	// Constructors
	

    public VideoPlayer(Context context, AttributeSet attrs) {
    	// Inflates player_layout into this layout, configures the WebView, and sizes the embed and
    	// the view from the screen width at 16:9.
    	super (context, attrs);
    	setOrientation(LinearLayout.VERTICAL);
    	setGravity(Gravity.CENTER_VERTICAL);
			    
		LayoutInflater li;
	    li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    li.inflate(R.layout.player_layout, this, true);
	    
	    webView = (WebView)findViewById(R.id.embedPlayerWebview);
        webView.setWebChromeClient(new WebChromeClient());
	    webView.getSettings().setPluginState(WebSettings.PluginState.ON);		    
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(false);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setAllowFileAccess(true);
        try {
        	// Lets an autoplay embed start without a tap; the try keeps construction going if the
        	// call throws.
        	webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		} catch (Exception ex) {
			 
		}
        
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		float density = getResources().getDisplayMetrics().density;  
        // The embed size is in density-independent units: a 1080-pixel-wide screen at density 3
        // gives embedWidth 360 and embedHeight 202.
        int defaultWidth = (int)(displayMetrics.widthPixels / density);
		int defaultHeight = (int)(displayMetrics.widthPixels / density * 1080.0 / 1920.0);
	    embedWidth = defaultWidth;
	    embedHeight = defaultHeight;
	    // The screen fields stay in raw pixels: 1080 wide gives screenHeight 607.
	    screenWidth = displayMetrics.widthPixels;
	    screenHeight = (int)(displayMetrics.widthPixels * 1080.0 / 1920.0);
		ViewGroup.LayoutParams params = webView.getLayoutParams();
		// The WebView is made exactly as tall as a 16:9 frame across the full screen width, 607
		// pixels in the example above.
		params.height = (int)(displayMetrics.widthPixels * 1080.0 / 1920.0);
		webView.setLayoutParams(params);
    }
	 
}
