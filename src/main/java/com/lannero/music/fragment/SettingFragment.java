/*
 * Shows the settings screen from an XML preference resource and provides static helpers for two
 * flags in the default shared preferences: playback and download over mobile data. Both flags
 * default to false when unset. The helpers take only a Context, so other code can read or change
 * the flags without creating this fragment.
 */
package com.lannero.music.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lannero.music.R;

/**
 * 设置Fragment
 */
public class SettingFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static final String TAG = "SettingFragment";

	private PreferenceManager preferenceManager;

	private Preference cleanUpPreference;

	private SwitchPreference aSwitch;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// By default the preference screen stores its values in the same default shared
		// preferences that the static helpers use.
		addPreferencesFromResource(R.xml.preferences);
		preferenceManager = getPreferenceManager();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

		// Registers this fragment for changes to the default preferences. Its
		// onSharedPreferenceChanged handler does nothing.
		preferences.registerOnSharedPreferenceChangeListener(this);
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Gives the screen's container a translucent white background before the list is built.
		container.setBackgroundColor(getResources().getColor(R.color.translucent_white));
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}
	
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
	}
	
	public final static boolean ALLOW_MOBILE_PLAY_DEFAULT = false;

	public final static String KEY_PLAY = "play";
	
	public static boolean isAllowMobilePlay(Context context) {
		// Returns ALLOW_MOBILE_PLAY_DEFAULT, which is false, when the key has never been stored.
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_PLAY,
				ALLOW_MOBILE_PLAY_DEFAULT);
	}

	public static void setAllowMobilePlay(Context context, boolean isAllowed) {
		// commit writes the value synchronously before returning. Its result is not checked.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(KEY_PLAY, isAllowed).commit();
	}

	public final static boolean ALLOW_MOBILE_DOWNLOAD_DEFAULT = false;

	public final static String KEY_DOWNLOAD = "download";

	public static boolean isAllowMobileDownload(Context context) {
		// Like isAllowMobilePlay, this returns false when the download key has never been stored.
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(KEY_DOWNLOAD, ALLOW_MOBILE_DOWNLOAD_DEFAULT);
	}

	public static void setAllowMobileDownload(Context context,
											  boolean isAllowed) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(KEY_DOWNLOAD, isAllowed).commit();
	}

	public final static boolean ALLOW_MOBILE_DOWNLOAD_DEFAULT_01 = true;
}
