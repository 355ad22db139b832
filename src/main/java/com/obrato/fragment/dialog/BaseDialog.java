/*
 * Base dialog fragment that removes the title bar and tells its host activity when the dialog
 * becomes visible or hidden, if that activity implements DialogVisibilityListener. The fragment's
 * onStart and onStop drive the two callbacks, so each visible notice is paired with a hidden
 * notice.
 */
package com.obrato.fragment.dialog;

import android.app.DialogFragment;
import android.os.Bundle;

public class BaseDialog extends DialogFragment {

    /**
     * An interface that provides callbacks for handling dialog visibility.
     */
    public interface DialogVisibilityListener {

        void onVisibleDialog();

        void onHiddenDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the dialog is created, which is why it is called in onCreate;
        // passing getTheme() keeps the configured theme and changes only the title style.
        setStyle(DialogFragment.STYLE_NO_TITLE, getTheme());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The instanceof check lets hosts skip the listener: an activity that does not implement
        // it gets no callback instead of a ClassCastException.
        if (getActivity() instanceof DialogVisibilityListener) {
            ((DialogVisibilityListener) getActivity()).onVisibleDialog();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs after super.onStop, mirroring onStart, so the host hears of hiding whenever the
        // fragment stops.
        if (getActivity() instanceof DialogVisibilityListener) {
            ((DialogVisibilityListener) getActivity()).onHiddenDialog();
        }
    }
}
