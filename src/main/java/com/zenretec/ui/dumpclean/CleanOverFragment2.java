/*
 * Shows the cleaning-result screen, plays its entrance animation and then reveals the result
 * content. newInstance stores the cleaned size in the arguments, and onCreate reads it back.
 * onAfterActivityCreated binds the views, fills the texts and child list through updateResultText,
 * and then starts the animation. The sun animation chains into the content-switch animation, which
 * ends by asking a host activity that implements UpdateTitleCallback to update its title. On the
 * older-API branch, and when the animation setup throws, the content is shown at once.
 */
package com.zenretec.ui.dumpclean;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.core.ActivityTracker2;
import com.app.core.AppLauncher;
import com.app.core.PreferenceReader;
import com.app.core.ScreenUtils;
import com.app.core.SizeFormatter;
import com.app.core.StorageUtils;
import com.zenretec.R;
import com.zenretec.library.ui.fragment.BaseFragment;

/**
 * 清理完成Fragment
 */
public class CleanOverFragment2 extends BaseFragment {

	/**
	 * Tag of the child GCCleanOverFragment, so updateResultText can find a previous instance and
	 * replace it.
	 */
	private static final String GC_INFO_FRAGMENT_TAG = "GCInfoStreamFragment";
	
    /**
     * Argument key written by newInstance and read in onCreate.
     */
    public static final String ARG_KEY = "param1";

    /**
     * Size value that makes updateResultText show the no_found_junk text instead of a formatted
     * size.
     */
    public static final int NO_SIZE = -1;

	private ImageView sunView;
	
	private ImageView sunCenterView;
	
	private ImageView highLightView;
	
	private TextView successSizeText;
	
	private TextView historyText;
	
	/**
	 * Stage layer holding the sun; it fades out and is set to GONE before the content appears.
	 */
	private View showView;
	
	/**
	 * Result layer, which also hosts the child fragment inside ll_content.
	 */
	private View contentView;
		
	/**
	 * Set only in onCreate, and only when arguments exist.
	 */
	private Long cleanSize;

	/**
	 * Optional hook for the host activity, called once the result content is visible on both the
	 * animated and the older-API path.
	 */
	public interface UpdateTitleCallback {
		public void updateTitle();
	}

	/**
	 * Hides every animated view and moves the content down by the screen height, then hands over
	 * to playSunAnimation, which brings them back.
	 */
	@TargetApi(11)
	private void playEntranceAnimation() {
		if (AppLauncher.isSdkAbove(Build.VERSION_CODES.GINGERBREAD_MR1)) {
			int screenHeight = ScreenUtils.getScreenHeight(getActivity());
			sunCenterView.setAlpha(0);
			sunView.setAlpha(0);
			successSizeText.setAlpha(0);
			historyText.setAlpha(0);
			contentView.setTranslationY(screenHeight);

			// If loading or starting the animators throws, the initial values are put back so the
			// result is not left invisible or off-screen.
			try {
				playSunAnimation();
			} catch (Exception e) {
				sunCenterView.setAlpha(1);
				sunView.setAlpha(1);
				successSizeText.setAlpha(1);
				historyText.setAlpha(1);
				contentView.setTranslationY(0);
			}
		} else {
			// No animation on this branch: the stage is swapped for the content at once and the
			// title is updated straight away.
			showView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			if (getActivity() instanceof UpdateTitleCallback) {
				((UpdateTitleCallback)getActivity()).updateTitle();
			}
		}

	}

    /**
     * Creates a new instance of this fragment for the given cleaned size.
     *
     * @param cleanedSize cleaned size.
     *
     * @return A new instance of fragment CleanOverFragment2.
     */
    public static CleanOverFragment2 newInstance(Long cleanedSize) {
    	CleanOverFragment2 fragment = new CleanOverFragment2();
        Bundle args = new Bundle();
        // putLong unboxes cleanedSize, so a null size cannot be passed.
        args.putLong(ARG_KEY, cleanedSize);
        fragment.setArguments(args);
        return fragment;
    }

    public CleanOverFragment2() {
    }

	/**
	 * rotateSun runs together with scaleSun. Once rotateSun ends, both texts fade in and the
	 * highlight moves. The whole set waits 100 ms before it starts.
	 */
	@TargetApi(11)
	private void playSunAnimation() {
    	AnimatorSet animatorSet = new AnimatorSet();
    	Animator rotateSun = AnimatorInflater.loadAnimator(ActivityTracker2.getContext(), R.animator.anim_clean_complete);
    	Animator scaleSun = AnimatorInflater.loadAnimator(ActivityTracker2.getContext(), R.animator.anim_clean_complete);
    	Animator alphaSizeText = AnimatorInflater.loadAnimator(ActivityTracker2.getContext(), R.animator.anim_clean_complete_alpha);
    	Animator alphaHistoryText = AnimatorInflater.loadAnimator(ActivityTracker2.getContext(), R.animator.anim_clean_complete_alpha);
    	Animator translateHightLight = AnimatorInflater.loadAnimator(ActivityTracker2.getContext(), R.animator.high_light_translate);
    	
    	scaleSun.setDuration(500);
    	alphaSizeText.setDuration(500);
    	alphaHistoryText.setDuration(500);
    	
    	rotateSun.setTarget(sunView);
    	scaleSun.setTarget(sunCenterView);
    	alphaSizeText.setTarget(successSizeText);
    	alphaHistoryText.setTarget(historyText);
    	
    	translateHightLight.setTarget(highLightView);
    	
    	animatorSet.play(rotateSun).with(scaleSun);
    	// alphaSizeText starts only after rotateSun ends. The next two lines tie alphaHistoryText and the
    	// highlight to alphaSizeText, so all three start at the same moment.
    	animatorSet.play(rotateSun).before(alphaSizeText);
    	animatorSet.play(alphaSizeText).with(alphaHistoryText);
    	animatorSet.play(alphaSizeText).with(translateHightLight);
    	// This chaining decides the order: the content-switch animation starts only after every
    	// animator in the sun set has finished.
    	animatorSet.addListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationEnd(Animator animation) {
				
				playContentSwitchAnimation();
			}

			@Override
			public void onAnimationStart(Animator animation) {
				// The highlight view is shown only when the set actually starts, that is, after
				// the 100 ms delay.
				highLightView.setVisibility(View.VISIBLE);
			}
    	});
    	animatorSet.setStartDelay(100);//延迟加速转动时间
    	animatorSet.start();
    }
    
	@TargetApi(11)
	private void playContentSwitchAnimation() {
		AnimatorSet animatorSet = new AnimatorSet();
		// Animates alpha from its current value down to 0 over 400 ms.
		Animator hideShowAnimator = ObjectAnimator.ofFloat(showView, "alpha",0f);
		Animator translateContent = AnimatorInflater.loadAnimator(ActivityTracker2.getContext(), R.animator.from_buttom_to_top);
		
		hideShowAnimator.setDuration(400);
		translateContent.setDuration(200);

		translateContent.setTarget(contentView);

		// The stage is made GONE, and the content VISIBLE, only when the fade ends, so the two
		// layers are never visible together.
		hideShowAnimator.addListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationEnd(Animator animation) {
				showView.setVisibility(View.GONE);
				contentView.setVisibility(View.VISIBLE);
			}
		});
    	
		// The 200 ms content animation starts after the fade, so it runs on a contentView that is
		// already visible.
		animatorSet.play(translateContent).after(hideShowAnimator);
		animatorSet.addListener(new AnimatorListenerAdapter(){
			@Override
			public void onAnimationEnd(Animator animation) {
				// The fragment may be detached by the time the animation ends, and instanceof is
				// false for a null activity, so the callback is then skipped.
				if (getActivity() instanceof UpdateTitleCallback) {
					((UpdateTitleCallback)getActivity()).updateTitle();
				}
			}
		});
		animatorSet.setStartDelay(50);//延迟加速转动时间
		animatorSet.start();
	}
	
	/**
	 * 更新数据列表界面
	 */
	private void updateResultText() {
		// Comparing a Long with an int unboxes cleanSize, so the value is compared, not the
		// reference. -1 shows "no junk" and 0 shows "so beautiful", both at 22sp; any other value
		// shows a styled size.
		if(cleanSize == NO_SIZE){
			successSizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
			successSizeText.setText(getString(R.string.no_found_junk));
		}else if(cleanSize == 0){
			String cleanResultHint = getString(R.string.so_beautiful);
			successSizeText.setTextSize(TypedValue.COMPLEX_UNIT_SP,22);
			successSizeText.setText(cleanResultHint);
		}else{
			// The displayed size goes through PreferenceReader.getCleanedSize with cleanSize
			// before formatting, instead of formatting cleanSize directly.
			String cleanResultHint = getString(R.string.clean_success_size,
					SizeFormatter.formatSize(PreferenceReader.getCleanedSize(getActivity(), cleanSize)));
            CharSequence styleResult = StorageUtils.buildStyledSize(cleanResultHint);
			successSizeText.setText(styleResult);
		}

		// Total and today's figures are derived from the same cleanSize; the string resource takes
		// the total first and today second.
		String  sTotalSize = SizeFormatter.formatSize(PreferenceReader.getTotalCleanSize(getActivity(),cleanSize));
		String  sTodaySize = SizeFormatter.formatSize(PreferenceReader.getTodayCleanSize(getActivity(),cleanSize));

		String cleanResultHint = getString(R.string.today_clean_total_clean,sTotalSize, sTodaySize);
		historyText.setText(cleanResultHint);

		FragmentManager fm = getChildFragmentManager();
		FragmentTransaction ft= fm.beginTransaction();
		// Any existing child with this tag is removed in the same transaction, so repeated calls
		// never leave two result lists stacked in ll_content.
		Fragment listFragment = fm.findFragmentByTag(GC_INFO_FRAGMENT_TAG);
		if (listFragment != null) {
			ft.remove(listFragment);
		}
		Fragment fragment = GCCleanOverFragment.newInstance(cleanSize);
		// commitAllowingStateLoss lets the transaction go through even after the host state has
		// been saved, at the cost of it not being restored.
		ft.add(R.id.ll_content, fragment, GC_INFO_FRAGMENT_TAG).commitAllowingStateLoss();
	}

	@Override
	public void onAfterActivityCreated(Bundle savedInstanceState) {
		super.onAfterActivityCreated(savedInstanceState);
        View v = getView();
        if(v == null){
        	return;
        }
        sunView = v.findViewById(R.id.iv_sun);
        sunCenterView = v.findViewById(R.id.iv_sun_center);
        highLightView = v.findViewById(R.id.iv_high_light);
        successSizeText = v.findViewById(R.id.tv_clean_success_size);
        historyText = v.findViewById(R.id.tv_history_clean_size);

        contentView = v.findViewById(R.id.ll_content);
        showView = v.findViewById(R.id.rl_show);

		//进入动画
        updateResultText();
		// The texts are filled first, so they already hold their final values when the animation
		// fades them in.
		playEntranceAnimation();

	}
		    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        	// getLong returns 0 when the key is missing, which updateResultText treats as the "so
        	// beautiful" case.
        	cleanSize = getArguments().getLong(ARG_KEY);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
    	View rootView = null;
        rootView = inflater.inflate(R.layout.activity_clean_finish2, container, false);
        return rootView;
    }





}
