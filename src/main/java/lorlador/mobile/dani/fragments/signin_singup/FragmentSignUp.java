/*
 * Runs sign-up as a four-page pager (intro, then three steps) and moves between pages only through
 * buttons and the steps' callbacks. onCreateView inflates the themed layout and finds the views.
 * onActivityCreated builds the adapter, links each step's completion to the next page and sets
 * which navigation buttons each page shows. When step 3 completes, MainActivity opens and this
 * activity closes. The sign-in button hands control back to ActivitySignInSignUp, which must be
 * the host.
 */
package lorlador.mobile.dani.fragments.signin_singup;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import lorlador.mobile.dani.ActivitySignInSignUp;
import lorlador.mobile.dani.Global;
import lorlador.mobile.dani.MainActivity;
import lorlador.mobile.dani.R;
import lorlador.mobile.dani.adapter.AdapterViewPager;
import lorlador.mobile.dani.base.BaseFragment;
import lorlador.mobile.dani.databinding.FragmentSignupBinding;
import lorlador.mobile.dani.interfaces.OnCompleteListener;
import lorlador.mobile.dani.utils.MyOnClickListener;
import lorlador.mobile.dani.utils.MySharedPreferences;
import lorlador.mobile.dani.utils.views.CustomViewPager;

public class FragmentSignUp extends BaseFragment {

    private View rootView;
    CustomViewPager viewPager;
    AdapterViewPager pagerAdapter;
    private View nextStep;
    private ImageView previousStep;
    private View nabatAccount, signIn;

    private MySharedPreferences sharedPreferences;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentSignupBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_signup, container, false);
        binding.setAppTheme(Global.getAppTheme());
        rootView = binding.getRoot();

        this.viewPager = rootView.findViewById(R.id.viewpager);
        // Every page change below goes through setCurrentItem.
        this.viewPager.setPagingEnabled(false);
        this.nextStep = rootView.findViewById(R.id.next_step);
        this.previousStep = rootView.findViewById(R.id.previous_step);
        this.nabatAccount = rootView.findViewById(R.id.nabaat_account);
        this.signIn = rootView.findViewById(R.id.sign_in);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        sharedPreferences = new MySharedPreferences(getActivity());
        // Uses the child fragment manager because the pages live inside this fragment.
        pagerAdapter = new AdapterViewPager(getChildFragmentManager());
        // The addFragment calls fix the page order: 0 intro, 1 step 1, 2 step 2, 3 step 3.
        pagerAdapter.addFragment(new FragmentSignUpIntro(), "");

        FragmentSignUpStep1 step1 = new FragmentSignUpStep1();
        step1.setOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                // Step 1's completion moves from page 1 to page 2 with no bounds check.
                // runOnUiThread makes the change happen on the main thread, whichever thread calls
                // onComplete.
                getActivity().runOnUiThread(() -> viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true));
            }
        });
        pagerAdapter.addFragment(step1, "");

        FragmentSignUpStep2 step2 = new FragmentSignUpStep2();
        step2.setOnCompleteListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                getActivity().runOnUiThread(() -> {
                    // The bounds check keeps the move inside the adapter's four pages.
                    if (viewPager.getCurrentItem() + 1 < pagerAdapter.getCount())
                        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
                });
            }
        });
        // A resend request moves back one page, from page 2 to page 1.
        step2.setOnResendRequestListener(() -> getActivity().runOnUiThread(() -> viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true)));
        pagerAdapter.addFragment(step2, "");

        FragmentSignUpStep3 step3 = new FragmentSignUpStep3();
        // Completing the last step leaves the sign-up screen for MainActivity's library item.
        step3.setOnCompleteListener(() -> {
            MainActivity.navigate(getActivity(), R.id.library);
            getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            getActivity().finish();
        });
        pagerAdapter.addFragment(step3, "");

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // With 4 pages, count minus 3 is 1, so the next, sign-in and account buttons are
                // shown on page 0 and hidden from page 1 onward. During a scroll, position is the
                // leftmost page in view.
                if (position >= pagerAdapter.getCount() - 3) {
                    nextStep.setVisibility(View.GONE);
                    signIn.setVisibility(View.GONE);
                    nabatAccount.setVisibility(View.GONE);
                } else {
                    nextStep.setVisibility(View.VISIBLE);
                    signIn.setVisibility(View.VISIBLE);
                    nabatAccount.setVisibility(View.VISIBLE);
                }

                // The previous button appears only on page 1. On pages 2 and 3 the only backward
                // move is step 2's resend callback.
                if (position == 1)
                    previousStep.setVisibility(View.VISIBLE);
                else
                    previousStep.setVisibility(View.GONE);
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setAdapter(pagerAdapter);

        // The cast throws ClassCastException if the host is not an ActivitySignInSignUp.
        signIn.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, view -> ((ActivitySignInSignUp) getActivity()).showSignInFragment()));
        nextStep.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_2, view -> {
            // The bounds check stops the move at the last page, index 3.
            if (viewPager.getCurrentItem() + 1 < pagerAdapter.getCount())
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
        }));
        previousStep.setColorFilter(Global.getAppTheme().colorPrimaryDark);
        previousStep.setOnClickListener(new MyOnClickListener(getActivity(), R.raw.click_1, view -> {
            // The check keeps the index at 0 or above.
            if (viewPager.getCurrentItem() - 1 >= 0)
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        }));
        nabatAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the account web page in an app that handles ACTION_VIEW. startActivity
                // throws ActivityNotFoundException if no such app exists.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.nabaat.ir"));
                startActivity(i);
            }
        });
    }
}
