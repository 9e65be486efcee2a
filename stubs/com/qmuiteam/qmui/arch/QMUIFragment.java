// Stand-in for QMUI's arch module (com.qmuiteam:arch 2.0.1, not served here): QMUIFragment.
// Only what BaseFragment uses: the no-arg onCreateView() that builds the root view, and
// onViewCreated(View) that follows each time a new root view has been made.
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class QMUIFragment extends Fragment {

    /**
     * Builds the fragment's root view.
     */
    protected abstract View onCreateView();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return onCreateView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs once the view from onCreateView() is attached to the fragment, so getView() and
        // requireView() already answer it.
        onViewCreated(view);
    }

    /**
     * Called after onCreateView() has made a new root view.
     */
    protected void onViewCreated(@NonNull View rootView) {
    }
}
