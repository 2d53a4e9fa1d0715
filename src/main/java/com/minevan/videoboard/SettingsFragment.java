/*
 * Loads the preference screen from R.xml.preferences and then replaces titles, summaries, dialog
 * titles and list entries with text from static MainActivity fields, read when the fragment is
 * created. Every lookup and cast runs inside one try block. If a key is missing, findPreference
 * returns null and the exception skips all later labelling, leaving those preferences with their
 * XML text. Keys here must match the XML, and each declared type must match its cast.
 */
package com.minevan.videoboard;

import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;

public class SettingsFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come first: findPreference searches only the hierarchy this call inflates.
        addPreferencesFromResource(R.xml.preferences);
        try {
            // The cast throws if the XML declares another type under this key, and the catch then
            // skips every later label.
            EditTextPreference numberbuttons = (EditTextPreference) findPreference("numberbuttons");
            numberbuttons.setTitle(MainActivity.numberOfButtonsLabel);
            numberbuttons.setSummary(MainActivity.numberOfButtonsLabel);
            // Copies the title set two lines above, so the dialog shows numberOfButtonsLabel;
            // moving it earlier would copy the XML title instead.
            numberbuttons.setDialogTitle(numberbuttons.getTitle());
            // Category entries are looked up once per setter; any Preference, category or not,
            // takes a title and summary without a cast.
            findPreference("settingscategory_userinterface").setTitle(MainActivity.sectionUserInterface);
            findPreference("settingscategory_userinterface").setSummary(MainActivity.showTrafficLabel);
            findPreference("settingscategory_controls").setTitle(MainActivity.sectionControls);
            findPreference("settingscategory_controls").setSummary(MainActivity.showBuildingsLabel);
            findPreference("settingscategory_dualdisplay").setTitle(MainActivity.sectionDualDisplay);
            findPreference("settingscategory_dualdisplay").setSummary(MainActivity.showIndoorLabel);
            findPreference("settingscategory_multilayer").setTitle(MainActivity.sectionMultiLayer);
            findPreference("settingscategory_multilayer").setSummary(MainActivity.showMapZoomLabel);
            // Only a title here; this category's summary stays as the XML sets it.
            findPreference("settingscategory_importfolder").setTitle(MainActivity.importFolderLabel);
            findPreference("usecustombuttonsize").setTitle(MainActivity.useCustomButtonSizeLabel);
            findPreference("usecustombuttonsize").setSummary(MainActivity.useCustomButtonSizeHint);
            findPreference("useadditionalname").setTitle(MainActivity.showEffectsInNameLabel);
            findPreference("useadditionalname").setSummary(MainActivity.showEffectsInNameHint);
            findPreference("usescroll").setTitle(MainActivity.useScrollZoneLabel);
            findPreference("usescroll").setSummary(MainActivity.useScrollZoneHint);
            findPreference("keyboarddate").setTitle(MainActivity.useDateTimeKeyboardLabel);
            findPreference("keyboarddate").setSummary(MainActivity.datetimeHint);
            findPreference("useextramotions").setTitle(MainActivity.doubleTapZoomInLabel);
            findPreference("useextramotions").setSummary(MainActivity.doubleTapZoomHint);
            findPreference("useextramotionslong").setTitle(MainActivity.longPressZoomOutLabel);
            findPreference("useextramotionslong").setSummary(MainActivity.longPressZoomOutHint);
            // This and the five entries after it follow one pattern: title, summary, then a dialog
            // title copied from the new title.
            EditTextPreference buttonsize = (EditTextPreference) findPreference("buttonsize");
            buttonsize.setTitle(MainActivity.customButtonSizeLabel);
            buttonsize.setSummary(MainActivity.customButtonSizeHint);
            buttonsize.setDialogTitle(buttonsize.getTitle());
            EditTextPreference width2heightratio = (EditTextPreference) findPreference("width2heightratio");
            width2heightratio.setTitle(MainActivity.widthHeightRatioLabel);
            width2heightratio.setSummary(MainActivity.ratioLabel);
            width2heightratio.setDialogTitle(width2heightratio.getTitle());
            EditTextPreference distancesize = (EditTextPreference) findPreference("distancesize");
            distancesize.setTitle(MainActivity.distanceSizeLabel);
            distancesize.setSummary(MainActivity.distanceBetweenButtonsHint);
            distancesize.setDialogTitle(distancesize.getTitle());
            EditTextPreference buttonfontsize = (EditTextPreference) findPreference("buttonfontsize");
            buttonfontsize.setTitle(MainActivity.buttonFontSizeLabel);
            buttonfontsize.setSummary(MainActivity.buttonFontSizeHint);
            buttonfontsize.setDialogTitle(buttonfontsize.getTitle());
            EditTextPreference scrollzonesize = (EditTextPreference) findPreference("scrollzonesize");
            scrollzonesize.setTitle(MainActivity.scrollZoneSizeLabel);
            scrollzonesize.setSummary(MainActivity.scrollZoneSizeHint);
            scrollzonesize.setDialogTitle(scrollzonesize.getTitle());
            // The key is framevalue1; a key differing by one character returns null and stops the
            // labelling.
            EditTextPreference framevalue = (EditTextPreference) findPreference("framevalue1");
            framevalue.setTitle(MainActivity.framePeriodLabel);
            framevalue.setSummary(MainActivity.framePeriodHint);
            framevalue.setDialogTitle(framevalue.getTitle());
            // For a ListPreference, entries are the labels shown and entry values are what gets
            // stored. The two are matched by index, so both arrays must have the same length and
            // order.
            ListPreference fullscreenmode = (ListPreference) findPreference("fullscreenmode");
            fullscreenmode.setTitle(MainActivity.fullScreenModeLabel);
            fullscreenmode.setSummary(MainActivity.emptyHint);
            fullscreenmode.setEntries(MainActivity.sizeOptionsPrimary);
            // A stored value absent from this array leaves no entry marked as chosen in the
            // dialog.
            fullscreenmode.setEntryValues(MainActivity.sizeOptionsSecondary);
            // The four control switches that follow are plain preferences, each given a title and
            // a hint.
            findPreference("showvolumecontrol").setTitle(MainActivity.showVolumeLabel);
            findPreference("showvolumecontrol").setSummary(MainActivity.volumeControlHint);
            findPreference("showpitchcontrol").setTitle(MainActivity.showPitchLabel);
            findPreference("showpitchcontrol").setSummary(MainActivity.pitchControlHint);
            findPreference("showspeedcontrol").setTitle(MainActivity.showSpeedLabel);
            findPreference("showspeedcontrol").setSummary(MainActivity.speedControlHint);
            findPreference("showbalancecontrol").setTitle(MainActivity.showBalanceLabel);
            findPreference("showbalancecontrol").setSummary(MainActivity.balanceControlHint);
            findPreference("semitonespitch").setTitle(MainActivity.pitchSemitonesLabel);
            findPreference("semitonespitch").setSummary(MainActivity.pitchSemitonesHint);
            // maxpitch, maxspeed and seconddisplaycustomscale repeat the text-entry pattern, with
            // the dialog title copied from the title.
            EditTextPreference maxpitch = (EditTextPreference) findPreference("maxpitch");
            maxpitch.setTitle(MainActivity.maxPitchLabel);
            maxpitch.setSummary(MainActivity.maxPitchHint);
            maxpitch.setDialogTitle(maxpitch.getTitle());
            EditTextPreference maxspeed = (EditTextPreference) findPreference("maxspeed");
            maxspeed.setTitle(MainActivity.maxSpeedLabel);
            maxspeed.setSummary(MainActivity.maxSpeedHint);
            maxspeed.setDialogTitle(maxspeed.getTitle());
            EditTextPreference seconddisplaycustomscale = (EditTextPreference) findPreference("seconddisplaycustomscale");
            seconddisplaycustomscale.setTitle(MainActivity.embeddedScaleLabel);
            seconddisplaycustomscale.setSummary(MainActivity.embeddedScaleHint);
            seconddisplaycustomscale.setDialogTitle(seconddisplaycustomscale.getTitle());
            // Same rule for shown labels and stored values as fullscreenmode, here with the scale
            // option arrays.
            ListPreference seconddisplaysize = (ListPreference) findPreference("seconddisplaysize");
            seconddisplaysize.setTitle(MainActivity.secondDisplaySizeLabel);
            seconddisplaysize.setSummary(MainActivity.secondDisplaySizeHint);
            seconddisplaysize.setEntries(MainActivity.scaleOptionsPrimary);
            seconddisplaysize.setEntryValues(MainActivity.scaleOptionsSecondary);
            // The next five switches again take a title and a hint each, read from MainActivity
            // when this fragment is created.
            findPreference("continueplayingonimage").setTitle(MainActivity.enableMultilayerLabel);
            findPreference("continueplayingonimage").setSummary(MainActivity.multilayerHint);
            findPreference("rememberpictureposition").setTitle(MainActivity.rememberImagePositionLabel);
            findPreference("rememberpictureposition").setSummary(MainActivity.rememberImagePositionHint);
            findPreference("rememberpicturepositionfullscreen").setTitle(MainActivity.rememberPositionFullscreenLabel);
            findPreference("rememberpicturepositionfullscreen").setSummary(MainActivity.rememberPositionFullscreenHint);
            findPreference("playsoundsinbackground").setTitle(MainActivity.autoResumeLabel);
            findPreference("playsoundsinbackground").setSummary(MainActivity.autoResumeHint);
            findPreference("keepinbackground").setTitle(MainActivity.keepInBackgroundLabel);
            findPreference("keepinbackground").setSummary(MainActivity.keepInBackgroundHint);
            // Only title and summary are set; its entries and values stay as the XML gives them.
            ListPreference importfolderdefaultbuttontype = (ListPreference) findPreference("importfolderdefaultbuttontype");
            importfolderdefaultbuttontype.setTitle(MainActivity.defaultButtonTypeLabel);
            importfolderdefaultbuttontype.setSummary(MainActivity.defaultButtonTypeHint);
            findPreference("multilayervideo").setTitle(MainActivity.enableMultilayerVideoLabel);
            findPreference("multilayervideo").setSummary(MainActivity.enableMultilayerVideoHint);
            findPreference("multilayergif").setTitle(MainActivity.enableMultilayerGifLabel);
            // The summary repeats the title field enableMultilayerGifLabel.
            findPreference("multilayergif").setSummary(MainActivity.enableMultilayerGifLabel);
            // The key must name a PreferenceScreen in the XML, or this cast throws and the two
            // removals below are skipped.
            PreferenceGroup category = (PreferenceScreen) findPreference("settingscategory_facerecognition");
            // removePreference needs the object, so each child is found first. findPreference
            // searches the whole screen, but removal only takes a direct child of this group.
            category.removePreference(findPreference("showlandmarks"));
            // Last in the block, so any earlier failure leaves both entries on screen.
            category.removePreference(findPreference("showlandmarkscolor"));
        } catch (Exception e) {
        }
    }
}
