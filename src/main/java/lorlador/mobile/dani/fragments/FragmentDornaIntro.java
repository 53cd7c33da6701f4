/*
 * Intro screen with sign-up and sign-in buttons that pass taps to listeners set from outside.
 * onCreateView keeps the inflated root so that onActivityCreated, which runs after it, can attach
 * the click handlers.
 */
package lorlador.mobile.dani.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.utils.MyOnClickListener;

public class FragmentDornaIntro extends BaseFragment {
    /**
     * Both listeners are read at tap time, so one set after onActivityCreated still takes effect;
     * while a listener is null, its tap does nothing.
     */
    private FragmentLibrary.onSignInListener mOnSignInListener;
    private FragmentLibrary.onSignUpListener mOnSignUpListener;
    private View rootView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Each handler is wrapped in MyOnClickListener along with the activity and the raw
        // resource click_2.
        this.rootView.findViewById(R.id.sign_up).setOnClickListener(new MyOnClickListener(this.getActivity(), R.raw.click_2, (View v) -> {
            if (mOnSignUpListener != null) {
                mOnSignUpListener.onSignUp();
            }
        }));
        this.rootView.findViewById(R.id.sign_in).setOnClickListener(new MyOnClickListener(this.getActivity(), R.raw.click_2, (View v) -> {
            if (mOnSignInListener != null) {
                mOnSignInListener.onSignIn();
            }
        }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_dorna_intro, container, false);
        return this.rootView;
    }

    public void setOnSignInListener(FragmentLibrary.onSignInListener onSignInListener) {
        this.mOnSignInListener = onSignInListener;
    }

    public void setOnSignUpListener(FragmentLibrary.onSignUpListener onSignUpListener) {
        this.mOnSignUpListener = onSignUpListener;
    }

}
