/*
 * Full-screen cleanup animation that runs in stages. First an entrance slide whose end asks the
 * presenter to start. Next a growth step (showAccelerateAnim) that hands off to the spinning fan,
 * shock wave and flying rubbish. Last a result stage that shrinks the grown views, widens the
 * right area, swaps in the texts and closes the activity. Each stage starts the next from an
 * animation end listener, so the order is set by those callbacks. The clean type from the launch
 * intent picks the opening text and is passed to the presenter. Sizes change by rewriting layout
 * params on each frame, and any pause finishes the activity.
 */
package com.zenretec.util.notificationmanage.residentnotification.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.IntEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.core.AnimationEndListener;
import com.app.core.AppContextHolder;
import com.app.core.DisplayUtils;
import com.app.core.ImageViewUtils;
import com.app.core.LaunchHelper;
import com.app.core.PresenterFactory2;
import com.app.core.ServiceStarter;
import com.app.core.SettingsManager;
import com.zenretec.R;
import com.zenretec.os.CoreService;
import com.zenretec.ui.base.activity.BaseActivity;
import com.zenretec.util.notificationmanage.residentnotification.presenter.AcceleratePresenter;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public class AccelerateActivity extends BaseActivity implements AccelerateView, View.OnClickListener {
    /**
     * Values for the key_clean_type extra; here only CLEAN_TYPE_NOTIFY changes anything (the
     * opening text), and the value is forwarded to the presenter as it is.
     */
    public static final int CLEAN_TYPE_DEFAULT = 0;
    public static final int CLEAN_TYPE_NOTIFY = 1;
    private static final String KEY_CLEAN_TYPE = "key_clean_type";
    private AcceleratePresenter presenter;
    private ViewGroup container;
    private View leftArea;
    private View rightArea;
    private View wave;
    private ImageView circle;
    private ImageView circleBase;
    private ImageView fan;
    private ImageView done;
    private View rubbish1;
    private View rubbish2;
    private View rubbish3;
    private View otherTips;
    /**
     * Main-looper handler used for the staggered rubbish starts and the delayed final finish.
     */
    private Handler handler;

    private TextView tipsInfo;
    private TextView resultText;
    /**
     * Stays CLEAN_TYPE_DEFAULT (0) when there is no launch intent or no extra.
     */
    private int cleanType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Transparent status bar drawn by the app, with dark icons from the light-status-bar flag.
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        Intent intent=getIntent();
        if(intent!=null){
            cleanType = intent.getIntExtra(KEY_CLEAN_TYPE,CLEAN_TYPE_DEFAULT);
        }
        useFadeAnimation=true;
        super.setContentView(R.layout.activity_acceleration);
        handler = new Handler(getMainLooper());
        // Created before initViews and the entrance animation, because the entrance animation's
        // end listener calls it.
        presenter= PresenterFactory2.createAcceleratePresenter(this,cleanType);
        initViews();
        playEntranceAnim();
    }

    /**
     * Any pause finishes the activity, so it never resumes partway through the animation.
     */
    @Override
    protected void onPause() {
        super.finish();
        super.onPause();
    }

    private void initViews(){
        container = findViewById(R.id.accelerate_container);
        leftArea=findViewById(R.id.left_area);
        rightArea=findViewById(R.id.right_area);
        rubbish1 = findViewById(R.id.rubbish1);
        rubbish2 = findViewById(R.id.rubbish2);
        rubbish3 = findViewById(R.id.rubbish3);
        wave = findViewById(R.id.accelerate_wave);
        circle = findViewById(R.id.accelerate_circle);
        circleBase = findViewById(R.id.accelerate_circle_base);
        done = findViewById(R.id.accelerate_done);
        fan = findViewById(R.id.accelerate_fan);

        resultText = findViewById(R.id.accelerate_result);
        otherTips = findViewById(R.id.other_tips);
        tipsInfo = findViewById(R.id.tips_info);
        otherTips.setOnClickListener(this);
        // Only the notify type gets the notification-specific starting text; any other value,
        // including unknown ones, gets the default text.
        if(cleanType == CLEAN_TYPE_NOTIFY){
            resultText.setText(R.string.accelerate_notify_start);
        }else{
            resultText.setText(R.string.accelerate_start);
        }

    }

    @Override
    public void setViewTag(String tag) {
        otherTips.setTag(tag);
    }

    /**
     * Asks CoreService to update memory only when the percent differs from the one SettingsManager
     * holds and service starts are not blocked; any failure, including from SettingsManager, is
     * swallowed.
     */
    @Override
    public void updateMemoryPercent(int percent) {
        try{
            if(percent!=SettingsManager.getInstance().getMemoryPercent()){
                if(!ServiceStarter.isStartBlocked()){
                    ServiceStarter.startServiceDirectly(AppContextHolder.getContext(), CoreService.createUpdateMemoryIntent(percent));
                }
            }
        }catch (Throwable e){

        }
    }

    /**
     * Does nothing for a null context; FLAG_ACTIVITY_NEW_TASK lets a non-activity context launch
     * it.
     */
    public static void    start(Context context,int cleanType){

        if(context!=null){
            Intent intent=new Intent(context, AccelerateActivity.class);
            intent.putExtra(KEY_CLEAN_TYPE,cleanType);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * Growth stage: the left area and the four image views grow by 1.28 from their current sizes
     * while the right area widens to 174dp, all together over 100 ms. A 100px circle becomes
     * 128px. Only when the whole set ends do the clean animations start.
     */
    @Override
    public void showAccelerateAnim() {
        ValueAnimator leftAnim=createScaleAnimator(leftArea,getViewWidth(leftArea),1.28f);
        ValueAnimator circleAnim=createScaleAnimator(circle,getViewWidth(circle),1.28f);
        ValueAnimator circleBaseAnim=createScaleAnimator(circleBase,getViewWidth(circleBase),1.28f);
        ValueAnimator fanAnim=createScaleAnimator(fan,getViewWidth(fan),1.28f);
        ValueAnimator doneAnim=createScaleAnimator(done,getViewWidth(done),1.28f);
        int rightAreaWidth=getViewWidth(rightArea);
        int endWidth= DisplayUtils.dpToPxWithContext(AppContextHolder.getContext(),174);
        ValueAnimator rightAnim=createWidthAnimator(rightArea,rightAreaWidth,endWidth);
        AnimatorSet animatorSet=new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                playCleanAnimations();
            }
        });
        animatorSet.playTogether(rightAnim,leftAnim,circleAnim,circleBaseAnim,fanAnim,doneAnim);
        animatorSet.start();
    }

    /**
     * Result stage. It first hides the rubbish and clears the rubbish, fan and circle animations,
     * so the new ones start from a still state. fillAfter keeps fan and done at their end frames.
     * The end of the done view's animation triggers the shock wave and the shrink stage, carrying
     * both texts through.
     */
    @Override
    public void showAccelerateResultAnim(final CharSequence notificationText, final CharSequence resultText) {
        rubbish1.setVisibility(View.GONE);
        rubbish2.setVisibility(View.GONE);
        rubbish3.setVisibility(View.GONE);
        rubbish1.clearAnimation();
        rubbish2.clearAnimation();
        rubbish3.clearAnimation();
        fan.clearAnimation();
        circle.clearAnimation();
        Animation anim2 = AnimationUtils.loadAnimation(AppContextHolder.getContext(),
                R.anim.accelerate_scale2);
        anim2.setFillAfter(true);
        fan.startAnimation(anim2);
        Animation anim3 = AnimationUtils.loadAnimation(AppContextHolder.getContext(),
                R.anim.accelerate_scale3);
        anim3.setFillAfter(true);
        anim3.setAnimationListener(new AnimationEndListener() {

            @Override
            public void onAnimationEnd(final Animation arg0) {
                super.onAnimationEnd(arg0);
                // circleBase is hidden here, but playResultAnim still reads and animates its
                // layout size.
                circleBase.setVisibility(View.INVISIBLE);
                playShockWave();
                playResultAnim(notificationText, resultText);
            }
        });

        done.setVisibility(View.VISIBLE);
        done.startAnimation(anim3);
    }

    /**
     * Animates width and height together from originSize to originSize*scale, truncated to int.
     * The animator runs over the difference, and the listener turns each value back into a 0-1
     * fraction for IntEvaluator. Example: originSize 100 and scale 1.28 give endSize 128 and a
     * range of 0..28; at value 14 the fraction is 0.5 and both sides become 114. Scales below 1
     * give a negative range that works the same way. Returns null for a null view.
     */
    private ValueAnimator createScaleAnimator(final View view, final int originSize, final float scale){
        if(view==null){
            return null;
        }
        final int endSize=(int)(originSize*scale);
        ValueAnimator animator=ValueAnimator.ofInt(0,(endSize-originSize));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor=(float)(int)animation.getAnimatedValue()/(endSize-originSize);
                IntEvaluator evaluator=new IntEvaluator();
                view.getLayoutParams().width=evaluator.evaluate(factor,originSize,endSize);
                view.getLayoutParams().height=evaluator.evaluate(factor,originSize,endSize);
                view.requestLayout();
            }
        });
        animator.setDuration(100);
        return animator;
    }

    /**
     * Same scheme as createScaleAnimator, but width only and with an explicit end width. Example:
     * 200px to 348px runs 0..148, and at value 74 the width is 274.
     */
    private ValueAnimator createWidthAnimator(final View view, final int originSize, final int endSize){
        if(view==null){
            return null;
        }
        ValueAnimator animator=ValueAnimator.ofInt(0,(endSize-originSize));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factor=(float)(int)animation.getAnimatedValue()/(endSize-originSize);
                IntEvaluator evaluator=new IntEvaluator();
                view.getLayoutParams().width=evaluator.evaluate(factor,originSize,endSize);
                view.requestLayout();
            }
        });
        animator.setDuration(100);
        return animator;
    }


    /**
     * Image views report the first element of ImageViewUtils.getDisplayedSize; other views report
     * their layout-params width. Returns 0 for null.
     */
    private int getViewWidth(View view){
        if(view==null){
            return 0;
        }
        if(view instanceof ImageView){
            return (ImageViewUtils.getDisplayedSize((ImageView)view))[0];
        }else{
            return view.getLayoutParams().width;
        }
    }


    /**
     * Slides the container in and keeps it there with fillAfter; only when the slide ends is the
     * presenter told to start the accelerate animation.
     */
    private void playEntranceAnim(){
        Animation animation = AnimationUtils.loadAnimation(AppContextHolder.getContext(),
                R.anim.short_translate);
        animation.setAnimationListener(new AnimationEndListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                super.onAnimationEnd(arg0);
                presenter.startAccelerateAnim();
            }
        });
        animation.setFillAfter(true);
        container.startAnimation(animation);
    }

    /**
     * Shows the wave view for one shock-wave run and hides it again on end; both the clean and the
     * result stages use it.
     */
    private void playShockWave(){
        Animation animation = AnimationUtils.loadAnimation(AppContextHolder.getContext(),
                R.anim.accelerate_shock_wave);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(final Animation arg0) {
                super.onAnimationEnd(arg0);
                wave.setVisibility(View.INVISIBLE);
            }
        });
        wave.setVisibility(View.VISIBLE);
        wave.startAnimation(animation);
    }

    /**
     * Started together when the growth set ends: the wave, the rotating fan and circle, and the
     * rubbish.
     */
    private void playCleanAnimations(){
        playShockWave();
        playRotateAnim();
        playLitterAnim();
    }

    /**
     * Rubbish pieces start 0, 200 and 400 ms apart through the main-thread handler; anim2 and
     * anim3 are final because the delayed runnables capture them.
     */
    private void playLitterAnim() {
        Animation anim1 = AnimationUtils.loadAnimation(AppContextHolder.getContext(),
                R.anim.accelerate_litter_anim1);
        final Animation anim2 = AnimationUtils.loadAnimation(AppContextHolder.getContext(),
                R.anim.accelerate_litter_anim2);
        final Animation anim3 = AnimationUtils.loadAnimation(AppContextHolder.getContext(),
                R.anim.accelerate_litter_anim3);

        rubbish1.setVisibility(View.VISIBLE);
        rubbish1.startAnimation(anim1);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                rubbish2.setVisibility(View.VISIBLE);
                rubbish2.startAnimation(anim2);
            }
        }, 200);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                rubbish3.setVisibility(View.VISIBLE);
                rubbish3.startAnimation(anim3);
            }
        }, 400);
    }

    /**
     * Shrink stage. 1.25*0.625 = 0.78125 is the inverse of the 1.28 growth, so a view grown from
     * 100 to 128px returns to 100px. circleBase and done take the layout widths that the growth
     * animation wrote, instead of going through getViewWidth. The right area widens to 225dp. The
     * notification text is set at once, the set waits 1000 ms before running, and on end it hides
     * the circle and starts the finish stage.
     */
    private void playResultAnim(final CharSequence notificationText,final  CharSequence resultText){
        ValueAnimator leftAnim=createScaleAnimator(leftArea,getViewWidth(leftArea),(1.25f*0.625f));
        int tempWidth=circleBase.getLayoutParams().width;
        ValueAnimator circleBaseAnim=createScaleAnimator(circleBase,tempWidth,(1.25f*0.625f));
        tempWidth=done.getLayoutParams().width;
        ValueAnimator doneAnim=createScaleAnimator(done,tempWidth,(1.25f*0.625f));
        int tempRightArea=getViewWidth(rightArea);
        int endWidth=DisplayUtils.dpToPxWithContext(AppContextHolder.getContext(),225);
        ValueAnimator rightAnim=createWidthAnimator(rightArea,tempRightArea,endWidth);
        AnimatorSet animatorSet=new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                circle.setVisibility(View.INVISIBLE);
                playFinishAnim(resultText);
            }
        });
        animatorSet.playTogether(leftAnim,circleBaseAnim,doneAnim,rightAnim);
        this.resultText.setText(notificationText);
        animatorSet.setStartDelay(1000);
        animatorSet.start();
    }

    /**
     * Final stage, both parts over 200 ms. The result text moves up by its own height while fading
     * out. The tips row moves from one height down to y=0 of its parent while fading in. The
     * update listeners, not the named "temp" property, move and fade the views. Example: with a
     * 60px tips row, at movement 30 it sits at y=30 with alpha 0.5. Four seconds after both end,
     * the activity finishes.
     */
    private void playFinishAnim(CharSequence otherTips){
        this.otherTips.setVisibility(View.VISIBLE);
        this.tipsInfo.setText(otherTips);
        container.setClipChildren(true);
        ObjectAnimator resultAnimator=ObjectAnimator.ofFloat(resultText,"temp",0f,resultText.getHeight());
        resultAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float movement=(float)animation.getAnimatedValue();
                resultText.setY(-movement);
                float alpha=1f-movement/resultText.getHeight();
                resultText.setAlpha(alpha);
            }
        });
        resultAnimator.setDuration(200);
        ObjectAnimator tipsAnimator=ObjectAnimator.ofFloat(this.otherTips,"temp",this.otherTips.getHeight(),0f);
        tipsAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float movement=(float)animation.getAnimatedValue();
                AccelerateActivity.this.otherTips.setY(movement);
                float alpha=1f-movement/AccelerateActivity.this.otherTips.getHeight();
                AccelerateActivity.this.otherTips.setAlpha(alpha);
            }
        });
        tipsAnimator.setDuration(200);
        AnimatorSet animatorSet=new AnimatorSet();
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AccelerateActivity.super.finish();
                    }
                },4000);
            }
        });
        animatorSet.play(tipsAnimator).with(resultAnimator);
        animatorSet.start();
    }

    /**
     * The fan and circle each get their own rotation; showAccelerateResultAnim clears both before
     * starting the result animations.
     */
    private void playRotateAnim() {
        Animation anim1 = AnimationUtils.loadAnimation(AppContextHolder.getContext(),
                R.anim.accelerate_rotate1);
        final Animation anim2 = AnimationUtils.loadAnimation(AppContextHolder.getContext(),
                R.anim.accelerate_rotate2);

        fan.startAnimation(anim1);
        circle.startAnimation(anim2);
    }

    /**
     * Tapping the tips row passes an intent with extra notification=1 to LaunchHelper and closes
     * this screen; other ids are ignored.
     */
    @Override
    public void onClick(View v){
        int id=v.getId();
        switch (id){
            case R.id.other_tips:
                Intent intent=new Intent();
                intent.putExtra("notification",1);
                LaunchHelper.startHomeOrNavigation(AccelerateActivity.this,intent,5);
                super.finish();
                break;
        }
    }
}
