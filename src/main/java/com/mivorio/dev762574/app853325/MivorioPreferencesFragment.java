package com.mivorio.dev762574.app853325;

import android.support.v7.preference.PreferenceFragmentCompat;

/**
 * Empty PreferenceFragmentCompat subclass that adds no members of its own.
 */
public class MivorioPreferencesFragment extends PreferenceFragmentCompat {

    public MivorioPreferencesFragment() {
    }
}
