/*
 * Shows a network speed dial with two modes held in sibling containers: a scan mode of endlessly
 * rotating images plus a ripple view, and a reading mode where a pointer and its shadow rotate to
 * an angle derived from bytes per second while a label counts toward the formatted value. setState
 * switches modes. Each updateSpeed call cancels the previous pointer and text animations and
 * starts new 600 ms ones running from the last speed to the new one. All animators are cancelled
 * and released when the view leaves the window.
 */
package com.zenretec.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenretec.R;

import java.text.DecimalFormat;

public class NetSpeedDashboard extends FrameLayout {

    private ImageView readingShadow, readingPointer;

    private TextView networkTypeView;
    private TextView sizeView;
    private TextView unitView;
    private View innerRing;
    private NetSpreadView spreadView;
    private ImageView scanShadow, scanPointer;
    private ImageView scanInnerRing, clockwisePiece, anticlockwisePiece;
    private ViewGroup readingContainer, scanContainer;
    /**
     * Rotation in degrees for speeds of 200 * 1024 * 1024 bytes per second and above; it equals
     * the end of the last linear band, so the pointer does not jump there.
     */
    private static final int MAX_ANGLE = 30;

    /**
     * Only these two values have an effect in setState.
     */
    public static final int STATE_SCAN = 1;
    public static final int STATE_READING = 2;

    /**
     * Both speeds are in bytes per second; previousSpeed is where the next pointer and text
     * animations start.
     */
    private long previousSpeed = 0;
    private long currentSpeed = 0;
    /**
     * Lets the very first update animate even when it equals the initial 0, which the duplicate
     * check would otherwise skip.
     */
    private boolean firstUpdate = true;
    /**
     * Gives one decimal with at least one integer digit, e.g. 0.5 becomes "0.5". The same instance
     * formats and parses, so the text round-trips.
     */
    private final DecimalFormat decimalFormat = new DecimalFormat("#0.0");

    private AnimatorSet scanAnimator;

    private AnimatorSet pointerAnimator;

    private ValueAnimator speedTextAnimator;

    /**
     * Degrees added per unit of each band's divisor.
     */
    private static final int ANGLE_SCALE = 5;
    private static final int START_ANGLE = -210;


    // Piecewise-linear mapping from bytes per second to the pointer rotation in degrees.
    private float angleForSpeed(long speed) {
        if (speed <= 0) {
            return START_ANGLE;
        }
        // Each band is linear. 0 to 512 KiB spans -210 to -150 degrees, and each later band spans
        // 30 degrees. For example, 768 KiB is 786432 bytes, and (786432 - 524288) / 87381.336 = 3,
        // times 5 is 15, so -150 + 15 = -135.
        if (speed <= 512 * 1024) {
            return speed / 43690.668f * ANGLE_SCALE + START_ANGLE;
        }
        if (speed <= 1024 * 1024) {
            return (speed - 512 * 1024) / 87381.336f * ANGLE_SCALE - 150f;
        }
        if (speed <= 10 * 1024 * 1024) {
            return (speed - 1024 * 1024) / 1.572864E06f * ANGLE_SCALE - 120f;
        }
        if (speed <= 20 * 1024 * 1024) {
            return (speed - 10 * 1024 * 1024) / 1.7476266E06f * ANGLE_SCALE - 90f;
        }
        if (speed <= 50 * 1024 * 1024) {
            return (speed - 20 * 1024 * 1024) / 5.24288E06f * ANGLE_SCALE - 60f;
        }
        if (speed <= 100 * 1024 * 1024) {
            return (speed - 50 * 1024 * 1024) / 8.738133E06f * ANGLE_SCALE - 30f;
        }
        // Exactly 200 MiB falls through to MAX_ANGLE, which is the value this band would reach
        // anyway.
        if (speed < 200 * 1024 * 1024) {
            return (speed - 100 * 1024 * 1024) / 1.7476266E07f * ANGLE_SCALE + 0f;
        }
        return MAX_ANGLE;
    }

    public NetSpeedDashboard(@NonNull Context context) {
        this(context, null);
    }

    public NetSpeedDashboard(
            @NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetSpeedDashboard(
            @NonNull Context context,
            @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * Returns true for a null or empty argument list or for any null element. Callers use it to do
     * nothing when the inflated layout lacks one of the looked-up ids.
     */
    private boolean anyNull(View... views) {
        if (views == null || views.length <= 0) {
            return true;
        }
        for (View view : views) {
            if (view == null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Inflates without a parent and then adds the result, so every child lookup below searches the
     * inflated tree.
     */
    private void initViews() {
        View rootView = View.inflate(getContext(), R.layout.layout_speedroad_dashboard, null);
        addView(rootView);
        readingContainer = findViewById(R.id.fl_style_reading);
        scanContainer = findViewById(R.id.fl_style_scan);
        readingShadow = rootView.findViewById(R.id.img_reading_shadow);
        readingPointer = rootView.findViewById(R.id.img_reading_pointer);
        scanShadow = rootView.findViewById(R.id.img_scan_shadow);
        scanPointer = rootView.findViewById(R.id.img_scan_pointer);
        scanInnerRing = rootView.findViewById(R.id.img_scan_inner_ring);
        clockwisePiece = rootView.findViewById(R.id.img_scan_piece_clockwise);
        anticlockwisePiece = rootView.findViewById(R.id.img_scan_piece_anticlockwise);
        networkTypeView = rootView.findViewById(R.id.tv_net_type);
        sizeView = rootView.findViewById(R.id.tv_size);
        unitView = rootView.findViewById(R.id.tv_unit);
        innerRing = rootView.findViewById(R.id.iv_inner_ring);
        spreadView = rootView.findViewById(R.id.spread_view);
    }

    /**
     * Stops the scan rotation and swaps container visibility. The ripple view is left as it is;
     * stopAnimations is what hides it.
     */
    private void showReading() {
        if (anyNull(readingContainer, scanContainer)) {
            return;
        }
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        readingContainer.setVisibility(VISIBLE);
        scanContainer.setVisibility(GONE);
        // This sets previousSpeed equal to currentSpeed, so after any earlier update it returns at
        // the duplicate check and leaves the dial as already drawn.
        updateSpeed(currentSpeed);
    }

    private void startScanAnimation() {
        if (anyNull(readingContainer, scanContainer, scanShadow, scanPointer)) {
            return;
        }
        if (anyNull(clockwisePiece, anticlockwisePiece)) {
            return;
        }
        readingContainer.setVisibility(GONE);
        scanContainer.setVisibility(VISIBLE);
        // A set that is still running is cancelled before the field is replaced, so two rotations
        // never drive the same images.
        if ((scanAnimator != null && scanAnimator.isRunning())) {
            scanAnimator.cancel();
        }
        ObjectAnimator clockwiseAnimator = ObjectAnimator.ofFloat(clockwisePiece, "rotation", 0f, 360f);
        clockwiseAnimator.setDuration(1000);
        clockwiseAnimator.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator anticlockwiseAnimator = ObjectAnimator.ofFloat(anticlockwisePiece, "rotation", 0, -360f);
        anticlockwiseAnimator.setDuration(1000);
        anticlockwiseAnimator.setRepeatCount(ValueAnimator.INFINITE);

        ObjectAnimator scanInnerAnimator = ObjectAnimator.ofFloat(scanInnerRing, "rotation", 0f, 360f);
        scanInnerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanInnerAnimator.setDuration(2000);

        ObjectAnimator scanShadowAnimator = ObjectAnimator.ofFloat(scanShadow, "rotation", 0f, 360f);
        scanShadowAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanShadowAnimator.setDuration(666);

        ObjectAnimator scanPointerAnimator = ObjectAnimator.ofFloat(scanPointer, "rotation", 0f, 360f);
        scanPointerAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanPointerAnimator.setDuration(666);

        // The linear interpolator on the set reaches every child, so each turn runs at constant
        // speed. Because each child repeats forever, the set runs until it is cancelled.
        scanAnimator = new AnimatorSet();
        scanAnimator.setInterpolator(new LinearInterpolator());
        scanAnimator.playTogether(scanShadowAnimator, scanPointerAnimator,
                scanInnerAnimator, clockwiseAnimator, anticlockwiseAnimator);
        scanAnimator.start();
        // The ripple is sized from the inner ring's laid-out width. For example, 400 px gives a
        // 200 x 200 view with a maximum radius of 100. When the width is still 0 before layout,
        // the size is left unchanged but the ripple is still shown.
        if (spreadView != null && innerRing != null) {
            int width = innerRing.getWidth();
            if (width != 0) {
                ViewGroup.LayoutParams layoutParams = spreadView.getLayoutParams();
                // Inside this class LayoutParams resolves to FrameLayout.LayoutParams, so resizing
                // happens only when the ripple view's parent supplies those params.
                if (layoutParams instanceof LayoutParams) {
                    layoutParams.width = width / 2;
                    layoutParams.height = width / 2;
                    spreadView.setMaxRadius(width / 4);
                    spreadView.setLayoutParams(layoutParams);
                }
            }
            spreadView.setVisibility(VISIBLE);
            spreadView.invalidate();
        }
    }

    /**
     * Expects bytes per second. Negative values map to the start angle and format as "0.0 KB/s".
     */
    public void updateSpeed(long speed) {
        if (anyNull(readingShadow, readingPointer)) {
            return;
        }
        previousSpeed = currentSpeed;
        currentSpeed = speed;
        // Repeating the same speed is skipped, so animations in progress are not restarted.
        if (!firstUpdate && previousSpeed == currentSpeed)
            return;
        firstUpdate = false;

        float fromAngle = angleForSpeed(previousSpeed);
        float toAngle = angleForSpeed(currentSpeed);

        // Cancelling first keeps the old set from driving the same rotation alongside the new one.
        if (pointerAnimator != null) {
            pointerAnimator.cancel();
        }

        ObjectAnimator shadowAnimator = ObjectAnimator.ofFloat(readingShadow, "rotation", fromAngle, toAngle);
        // This local animator shares its name with the field. The field is reached through this
        // and receives the set that plays both rotations.
        ValueAnimator pointerAnimator = ObjectAnimator.ofFloat(readingPointer, "rotation", fromAngle, toAngle);
        // While the pointer is below -185 degrees, 25 degrees past the start, the shadow is
        // hidden. That is speeds under about 218453 bytes per second (25 / 5 * 43690.668).
        final float hiddenAngle = (float) (-180 - 5);
        pointerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Object animatedValue = animator.getAnimatedValue();
                if (readingShadow != null && animatedValue instanceof Float) {
                    float floatValue = (float) animatedValue;
                    readingShadow.setVisibility((floatValue < hiddenAngle) ? INVISIBLE : VISIBLE);
                }
            }
        });
        this.pointerAnimator = new AnimatorSet();
        this.pointerAnimator.playTogether(shadowAnimator, pointerAnimator);
        this.pointerAnimator.setDuration(600);
        this.pointerAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        if (speedTextAnimator != null) {
            speedTextAnimator.cancel();
        }

        // The start value is read back from the text shown for the previous speed, so the count
        // starts from the digits the user last saw.
        String[] speedArray = formatSpeed(previousSpeed);
        float beginValue;
        // DecimalFormat follows the default locale, so the text is parsed back with the same
        // format; unparsable text falls back to 0.
        try {
            beginValue = decimalFormat.parse(speedArray[0]).floatValue();
        } catch (Exception e) {
            beginValue = 0;
        }
        String beginUnit = speedArray[1];
        speedArray = formatSpeed(currentSpeed);
        float endValue = 0;
        try {
            endValue = decimalFormat.parse(speedArray[0]).floatValue();
        } catch (Exception e) {
            endValue = 0;
        }
        if (!speedArray[1].equals(beginUnit)) {
            // When the units differ, the previous speed is divided by the new unit's divisor.
            // Math.max keeps a negative previous speed at 0.
            beginValue = Math.max(previousSpeed, 0) / unitDivisor(speedArray[1]);
        }

        // Only the number is interpolated, and the unit switches at once. Across a unit change,
        // the begin value is restated in the new unit, e.g. 0.9 MB/s running to 1.2 MB/s.
        speedTextAnimator = ValueAnimator.ofFloat(beginValue, endValue);
        speedTextAnimator.setDuration(600);
        speedTextAnimator.setInterpolator((new AccelerateDecelerateInterpolator()));

        // Holds the new speed's strings for the end listener, since speedArray is a local that the
        // anonymous classes cannot otherwise capture.
        final String[] finalSpeedArray = speedArray;
        speedTextAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                Object animatedValue = animator.getAnimatedValue();
                if (sizeView != null && animatedValue instanceof Float) {
                    float floatValue = (float) animatedValue;
                    sizeView.setText(String.valueOf(decimalFormat.format(floatValue)));
                }
            }
        });

        speedTextAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Snaps to the exact formatted text when the count finishes. A cancelled
                // ValueAnimator also reports end, so a superseded count still lands on its own
                // target before the next one starts.
                if (sizeView != null) {
                    sizeView.setText(finalSpeedArray[0]);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        // The unit is set immediately, while only the number animates.
        if (unitView != null) {
            unitView.setText(speedArray[1]);
        }
        // Both animations share a 600 ms duration and the same interpolator, so the text and
        // pointer move in step.
        speedTextAnimator.start();
        this.pointerAnimator.start();
    }

    /**
     * Unlike onDetachedFromWindow, this keeps the animators for reuse. Hiding the ripple also
     * stops its self-scheduled redraws.
     */
    public void stopAnimations() {
        if (scanAnimator != null) {
            scanAnimator.cancel();
        }
        if (pointerAnimator != null) {
            pointerAnimator.cancel();
        }
        if (speedTextAnimator != null) {
            speedTextAnimator.cancel();
        }
        if (spreadView != null) {
            spreadView.setVisibility(GONE);
        }
    }

    /**
     * Thresholds of 1000 and divisors of 1024 keep the number under 1000 in most cases before
     * moving to the next unit. For example, 1536 gives "1.5" and "KB/s", while 999 gives "999.0"
     * and "B/s". Zero or negative input gives "0.0" and "KB/s".
     */
    public String[] formatSpeed(long speed) {
        if (speed < 0) {
            speed = 0;
        }
        String[] speedArray = new String[2];
        if (speed <= 0) {
            speedArray[0] = "0.0";
            speedArray[1] = "KB/s";
        } else if (speed < 1000) {
            speedArray[0] = "" + decimalFormat.format((double) speed);
            speedArray[1] = "B/s";
        } else if (speed < 1000 * 1024) {
            speedArray[0] = "" + decimalFormat.format((double) speed / 1024);
            speedArray[1] = "KB/s";
        } else if (speed < 1000 * 1024 * 1024) {
            speedArray[0] = decimalFormat.format((double) speed / (1024 * 1024));
            speedArray[1] = "MB/s";
        } else {
            speedArray[0] = decimalFormat.format((double) speed / (1024 * 1024 * 1024));
            speedArray[1] = "GB/s";
        }
        return speedArray;
    }

    /**
     * Maps each unit label from formatSpeed to bytes. Any other text, including "GB/s", maps to
     * 1024 cubed.
     */
    private static float unitDivisor(String unit) {
        switch (unit) {
            case "B/s":
                return 1f;
            case "KB/s":
                return 1024f;
            case "MB/s":
                return 1024f * 1024;
            default:
                return 1024f * 1024 * 1024;
        }
    }

    public void setState(int state) {
        switch (state) {
            case STATE_SCAN:
                startScanAnimation();
                break;
            case STATE_READING:
                showReading();
                break;
        }
    }


    /**
     * Cancels each animator, removes its Animator listeners and nulls it, so later calls build new
     * ones.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (scanAnimator != null) {
            scanAnimator.cancel();
            scanAnimator.removeAllListeners();
            scanAnimator = null;
        }
        if (pointerAnimator != null) {
            pointerAnimator.cancel();
            pointerAnimator.removeAllListeners();
            pointerAnimator = null;
        }
        if (speedTextAnimator != null) {
            speedTextAnimator.cancel();
            speedTextAnimator.removeAllListeners();
            speedTextAnimator = null;
        }
    }

    /**
     * A null argument is passed on to setText unchanged.
     */
    public void setNetworkType(String networkType) {
        if (networkTypeView != null) {
            networkTypeView.setText(networkType);
        }
    }
}
