package com.minevan.videoboard;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Arrays;

/**
 * Editor of one board button, found in MainActivity.boardItems by the int extra "key" (its
 * buttonKey). Save copies the fields into the button, writes them through writeSettings and
 * returns RESULT_OK; Cancel returns without writing.
 */
public class ButtonSettings extends AppCompatActivity {
    // The transform of the preview. MyImageView, GifPlayer and VideoPlayer write it here while
    // they run in mode "edit"; Save stores it as the button's scrollX, scrollY, scale and rotation.
    int offsetX = 0;
    int offsetY = 0;
    float scale = 1.0f;
    int rotation = 0;
    int buttonKey = 0;
    VideoButton button = null;

    static final String[] BUTTON_TYPES = {"TYPE1", "TYPE2", "TYPE3", "TYPE4", "TYPE5"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.button_settings);
        buttonKey = getIntent().getIntExtra("key", 0);
        try {
            for (VideoButton item : MainActivity.boardItems) {
                if (item.buttonKey == buttonKey) {
                    button = item;
                }
            }
        } catch (Exception e) {
        }
        try {
            Spinner typeSpinner = (Spinner) findViewById(R.id.spinnerType);
            typeSpinner.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, BUTTON_TYPES));
            typeSpinner.setSelection(Arrays.asList(BUTTON_TYPES).indexOf(button.buttonType));
        } catch (Exception e) {
        }
        try { showValue(R.id.editName, button.displayName); } catch (Exception e) { }
        try { showValue(R.id.editPath, button.mediaPath); } catch (Exception e) { }
        try { showValue(R.id.editLayer, button.layer); } catch (Exception e) { }
        try { showValue(R.id.editVolume, button.volume); } catch (Exception e) { }
        try { showValue(R.id.editPitch, button.pitch); } catch (Exception e) { }
        try { showValue(R.id.editSpeed, button.speed); } catch (Exception e) { }
        try { showValue(R.id.editBalance, button.balance); } catch (Exception e) { }
        try {
            // loadPreferences reads the flag of a GIF from "volumefixgif_" and of a picture from
            // "volumefix_"; Save writes both.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            String fixKey = button.isGif() ? "volumefixgif_" : "volumefix_";
            ((CheckBox) findViewById(R.id.checkVolumeFix)).setChecked(prefs.getInt(fixKey + buttonKey, 0) == 1);
        } catch (Exception e) {
        }
        try { showValue(R.id.editStartPosition, button.startPosition); } catch (Exception e) { }
        try { showValue(R.id.editEndPosition, button.endPosition); } catch (Exception e) { }
        try { showValue(R.id.editMediaLength, button.mediaLength); } catch (Exception e) { }
        try { ((CheckBox) findViewById(R.id.checkCrop)).setChecked(button.useCrop); } catch (Exception e) { }
        try { ((CheckBox) findViewById(R.id.checkFade)).setChecked(button.fade); } catch (Exception e) { }
        try { showValue(R.id.editFadeIn, button.fadeInLength); } catch (Exception e) { }
        try { showValue(R.id.editFadeOut, button.fadeOutLength); } catch (Exception e) { }
        try { ((CheckBox) findViewById(R.id.checkPingPong)).setChecked(button.pingPong); } catch (Exception e) { }
        try { showValue(R.id.editPingPongPeriod, button.pingPongPeriod); } catch (Exception e) { }
        try { ((CheckBox) findViewById(R.id.checkSoftStop)).setChecked(button.softStop); } catch (Exception e) { }
        try { showValue(R.id.editSoftStopLength, button.softStopLength); } catch (Exception e) { }
        try { showValue(R.id.editAlpha, button.alpha); } catch (Exception e) { }
        try { showValue(R.id.editContrast, button.contrast); } catch (Exception e) { }
        try { showValue(R.id.editGifSpeed, button.gifSpeed); } catch (Exception e) { }
        try { ((CheckBox) findViewById(R.id.checkFlipH)).setChecked(button.flipH); } catch (Exception e) { }
        try { ((CheckBox) findViewById(R.id.checkFlipV)).setChecked(button.flipV); } catch (Exception e) { }
        try { showValue(R.id.editAchievedPosition, button.lastPosition); } catch (Exception e) { }
        try { showValue(R.id.editSizeCorrection, button.sizeCorrection); } catch (Exception e) { }
        try { showValue(R.id.editOffsetCorrection, button.offsetCorrection); } catch (Exception e) { }
        try { showValue(R.id.editOffsetCorrectionH, button.offsetCorrectionH); } catch (Exception e) { }
        try { showValue(R.id.editAngleCorrection, button.angleCorrection); } catch (Exception e) { }
        try {
            offsetX = button.scrollX;
            offsetY = button.scrollY;
            scale = button.scale;
            rotation = button.rotation;
        } catch (Exception e) {
        }
        try {
            // Same percent text as the previews write: scale 1.25 shows as "125%".
            showValue(R.id.scaleSizeText, (int) (scale * 100F * 100F) / 100 + "%");
        } catch (Exception e) {
        }
        try {
            // One preview by the item's kind. Their bind calls set mode "play", so mode "edit" and
            // this editor are set after them.
            if (button.isGif()) {
                GifPlayer gifPlayer = (GifPlayer) findViewById(R.id.previewGif);
                gifPlayer.item = button;
                gifPlayer.gifPath = button.mediaPath;
                gifPlayer.bindItem(button);
                gifPlayer.settings = this;
                gifPlayer.mode = "edit";
            } else if (button.isImageFile()) {
                MyImageView imageView = (MyImageView) findViewById(R.id.previewImage);
                imageView.currentItem = button;
                // Set before displayItem: without a MainActivity context the image view opens
                // files through this editor's content resolver.
                imageView.settingsView = this;
                imageView.displayItem(button);
                imageView.mode = "edit";
            } else if (button.isStreamUrl()) {
                VideoPlayer videoPlayer = (VideoPlayer) findViewById(R.id.previewWeb);
                videoPlayer.mediaPath = button.mediaPath;
                videoPlayer.playerType = button.buttonType;
                videoPlayer.buttonSettings = this;
                videoPlayer.mode = "edit";
                videoPlayer.setVisibility(View.VISIBLE);
                videoPlayer.loadMedia();
            }
        } catch (Exception e) {
        }
    }

    void showValue(int id, Object value) {
        ((TextView) findViewById(id)).setText(String.valueOf(value));
    }

    String valueOf(int id) {
        return ((TextView) findViewById(id)).getText().toString().trim();
    }

    boolean isChecked(int id) {
        return ((CheckBox) findViewById(id)).isChecked();
    }

    /**
     * Opens Browser for a file (reason 0); its "selectedfile" comes back in onActivityResult.
     */
    public void ButtonBrowse(View v) {
        try {
            Intent intent = new Intent(this, Browser.class);
            intent.putExtra("callreason", 0);
            intent.putExtra("key", String.valueOf(buttonKey));
            startActivityForResult(intent, 0);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (resultCode == RESULT_OK && data != null) {
                showValue(R.id.editPath, data.getStringExtra("selectedfile"));
            }
        } catch (Exception e) {
        }
    }

    /**
     * A field whose text does not parse keeps the button's current value.
     */
    public void ButtonSave(View v) {
        try { button.displayName = valueOf(R.id.editName); } catch (Exception e) { }
        try {
            // A new file drops the frame and movie decoded from the old one, which playing reuses,
            // and the old picture on the button, which loadPreview draws anew for a picture.
            String path = valueOf(R.id.editPath);
            if (!path.equals(button.mediaPath)) {
                button.frameBitmap = null;
                // The edit canvas drew on the old frame, so the next edit mode builds it anew.
                button.needsEditSetup = true;
                button.cachedMovie = null;
                button.setCompoundDrawables(null, null, null, null);
                button.mediaPath = path;
                if (button.isImageFile()) {
                    button.loadPreview();
                }
            }
        } catch (Exception e) {
        }
        try {
            // A blank name is saved as the file's name without its extension, as a start shows it
            if (button.displayName.trim().equals("")) {
                button.displayName = MainActivity.fileNameWithoutExtension(button.mediaPath);
            }
            // refreshGrid relabels the button at currentIndex from rawText
            button.rawText = button.displayName;
            MainActivity.currentIndex = MainActivity.boardItems.indexOf(button);
        } catch (Exception e) {
        }
        try { button.buttonType = (String) ((Spinner) findViewById(R.id.spinnerType)).getSelectedItem(); } catch (Exception e) { }
        try { button.layer = Integer.parseInt(valueOf(R.id.editLayer)); } catch (Exception e) { }
        try { button.volume = Integer.parseInt(valueOf(R.id.editVolume)); } catch (Exception e) { }
        try { button.pitch = Float.parseFloat(valueOf(R.id.editPitch)); } catch (Exception e) { }
        try { button.speed = Float.parseFloat(valueOf(R.id.editSpeed)); } catch (Exception e) { }
        try { button.balance = Integer.parseInt(valueOf(R.id.editBalance)); } catch (Exception e) { }
        try { button.startPosition = Double.parseDouble(valueOf(R.id.editStartPosition)); } catch (Exception e) { }
        try { button.endPosition = Double.parseDouble(valueOf(R.id.editEndPosition)); } catch (Exception e) { }
        try { button.mediaLength = Double.parseDouble(valueOf(R.id.editMediaLength)); } catch (Exception e) { }
        try { button.useCrop = isChecked(R.id.checkCrop); } catch (Exception e) { }
        try { button.fade = isChecked(R.id.checkFade); } catch (Exception e) { }
        try { button.fadeInLength = Double.parseDouble(valueOf(R.id.editFadeIn)); } catch (Exception e) { }
        try { button.fadeOutLength = Double.parseDouble(valueOf(R.id.editFadeOut)); } catch (Exception e) { }
        try { button.pingPong = isChecked(R.id.checkPingPong); } catch (Exception e) { }
        try { button.pingPongPeriod = Double.parseDouble(valueOf(R.id.editPingPongPeriod)); } catch (Exception e) { }
        try { button.softStop = isChecked(R.id.checkSoftStop); } catch (Exception e) { }
        try { button.softStopLength = Double.parseDouble(valueOf(R.id.editSoftStopLength)); } catch (Exception e) { }
        try { button.alpha = Integer.parseInt(valueOf(R.id.editAlpha)); } catch (Exception e) { }
        try { button.contrast = Integer.parseInt(valueOf(R.id.editContrast)); } catch (Exception e) { }
        try { button.gifSpeed = Float.parseFloat(valueOf(R.id.editGifSpeed)); } catch (Exception e) { }
        try { button.flipH = isChecked(R.id.checkFlipH); } catch (Exception e) { }
        try { button.flipV = isChecked(R.id.checkFlipV); } catch (Exception e) { }
        try {
            // loadPreferences reads "achievedposition_" into lastPosition and, for TYPE5 buttons,
            // also into achievedPosition.
            button.lastPosition = Integer.parseInt(valueOf(R.id.editAchievedPosition));
            button.achievedPosition = button.lastPosition;
        } catch (Exception e) {
        }
        try { button.sizeCorrection = valueOf(R.id.editSizeCorrection); } catch (Exception e) { }
        try { button.offsetCorrection = valueOf(R.id.editOffsetCorrection); } catch (Exception e) { }
        try { button.offsetCorrectionH = valueOf(R.id.editOffsetCorrectionH); } catch (Exception e) { }
        try { button.angleCorrection = valueOf(R.id.editAngleCorrection); } catch (Exception e) { }
        try {
            button.scrollX = offsetX;
            button.scrollY = offsetY;
            button.scale = scale;
            button.rotation = rotation;
        } catch (Exception e) {
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        try { button.writeSettings(editor); } catch (Exception e) { }
        try {
            int volumeFix = isChecked(R.id.checkVolumeFix) ? 1 : 0;
            editor.putInt("volumefix_" + buttonKey, volumeFix);
            editor.putInt("volumefixgif_" + buttonKey, volumeFix);
        } catch (Exception e) {
        }
        try { editor.commit(); } catch (Exception e) { }
        // -1 is Activity.RESULT_OK, which MainActivity answers by reloading the board.
        setResult(RESULT_OK);
        finish();
    }

    public void ButtonCancel(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }
}
