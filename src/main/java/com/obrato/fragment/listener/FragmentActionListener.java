/*
 * Callback that hands a tag, a Fragment subclass and a parameter bundle to its implementer.
 */
package com.obrato.fragment.listener;

import android.app.Fragment;
import android.os.Bundle;

public interface FragmentActionListener {

    void onFragmentAction(String tag, Class<? extends Fragment> type, Bundle params);
}
