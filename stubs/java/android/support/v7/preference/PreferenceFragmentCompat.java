/*
 * Stand-in for preference-v7's PreferenceFragmentCompat (not served here): a plain support
 * Fragment, all that MivorioPreferencesFragment needs.
 */
package android.support.v7.preference;

import android.support.v4.app.Fragment;

public abstract class PreferenceFragmentCompat extends Fragment {
}
