// Stand-in written for this project for the QMUI arch library (com.qmuiteam.qmui.arch.QMUIFragment),
// written from its callers in the app (base.BaseFragment, files.PptListFragment).
package com.qmuiteam.qmui.arch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.OnBackPressedCallback;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

/**
 * A Fragment whose view comes from the no-argument onCreateView(). The view is created once and
 * kept: when the fragment's view is destroyed and created again (e.g. in a pager), the same view
 * is handed back, so what subclasses set up on first creation stays.
 */
public abstract class QMUIFragment extends Fragment {
    private View rootView;

    /**
     * The activity's Back reaches onBackPressed through this callback (registered with the
     * activity's OnBackPressedDispatcher, as the library does). Only a fragment shown to the user
     * (itself and its parents user-visible and not hidden, e.g. the current page of a pager) takes
     * it; any other passes it on down the dispatcher's line.
     */
    private final OnBackPressedCallback backCallback = new OnBackPressedCallback(true) {
        @Override
        public void handleOnBackPressed() {
            for (Fragment f = QMUIFragment.this; f != null; f = f.getParentFragment()) {
                if (!f.getUserVisibleHint() || f.isHidden()) {
                    setEnabled(false);
                    requireActivity().getOnBackPressedDispatcher().onBackPressed();
                    setEnabled(true);
                    return;
                }
            }
            onBackPressed();
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requireActivity().getOnBackPressedDispatcher().addCallback(this, backCallback);
    }

    protected abstract View onCreateView();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = onCreateView();
        } else if (rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewCreated(view);
    }

    /** Called each time the fragment's view is (re)attached, after onCreateView. */
    protected void onViewCreated(@NonNull View rootView) {
    }

    /**
     * The activity's Back, when this fragment is the one shown (see backCallback). It pops the
     * fragment back stack, or finishes the activity when that is empty.
     */
    protected void onBackPressed() {
        if (!isAdded()) {
            return;
        }
        FragmentManager fm = getParentFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        } else {
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
