/*
 * Shakes the focused view on a D-pad screen when an arrow key would move focus past an edge.
 * checkNeedShake turns a key press into a focus direction and checks whether the scroll container
 * can still scroll or FocusFinder can find a neighbour. Only if neither can happen does it play a
 * shake. The single shared instance owns two reusable animators, one for up/left and one for
 * down/right, and binds one of them to the target view for each shake. A view opts out if its tag
 * string contains "player" or if it implements ShakeUI and returns false.
 */
package com.renrofen.pub.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

public class ShakeUtil {
    private static ShakeUtil instance;

    /**
     * Synchronized lazy creation, so every caller shares the two animators below.
     */
    public static synchronized ShakeUtil getInstance() {
        if (instance == null) {
            instance = new ShakeUtil();
        }
        return instance;
    }

    private static final int DURATION = 500;
    /**
     * Offsets in pixels that shrink and end at 0, so the view comes to rest where it started. The
     * target starts null, and the property name is set again on each shake.
     */
    private ObjectAnimator beginAnimator = ObjectAnimator.ofFloat(null, "translationY",
            new float[]{0f, -25f, 25f, -10f, 10f, -5f, 5f, 0});

    /**
     * Mirror of beginAnimator, swinging +25 first, used for DOWN and RIGHT.
     */
    private ObjectAnimator endAnimator = ObjectAnimator.ofFloat(null, "translationY",
            new float[]{0f, 25f, -25f, 10f, -10f, 5f, -5f, 0});

    private ShakeUtil() {
        beginAnimator.setInterpolator(new LinearInterpolator());
        beginAnimator.setDuration(DURATION);
        endAnimator.setInterpolator(new LinearInterpolator());
        endAnimator.setDuration(DURATION);
    }

    /**
     * 焦点已到边界且无法继续滚动时，抖动当前焦点控件
     */
    public void checkNeedShake(ViewGroup rootView, ViewGroup scrollView, KeyEvent event) {
        checkNeedShake(rootView, scrollView, event, true, true, true, true);
    }

    /**
     * Each flag enables one arrow key; a disabled key leaves direction at -1 and the method
     * returns.
     */
    public void checkNeedShake(ViewGroup rootView, ViewGroup scrollView, KeyEvent event, boolean keyUp, boolean keyDown, boolean keyLeft, boolean keyRight) {
        int actionId = event.getAction();
        // Only the release is skipped, so the press (and its repeats) drive the check.
        if (actionId == KeyEvent.ACTION_UP) {
            return;
        }

        if (scrollView == null) {
            return;
        }

        int direction = -1;
        boolean canScroll = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if (keyUp) {
                    direction = View.FOCUS_UP;
                    canScroll = scrollView.canScrollVertically(-1);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (keyDown) {
                    direction = View.FOCUS_DOWN;
                    canScroll = scrollView.canScrollVertically(1);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (keyLeft) {
                    direction = View.FOCUS_LEFT;
                    canScroll = scrollView.canScrollHorizontally(-1);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (keyRight) {
                    direction = View.FOCUS_RIGHT;
                    canScroll = scrollView.canScrollHorizontally(1);
                }
                break;
            default:
        }

        if (direction == -1) {
            return;
        }

        boolean isHorizontal = direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT;

        // For left/right the neighbour search is limited to the scroll container, so views outside
        // it don't prevent the shake; up/down search the whole rootView.
        if (isHorizontal) {
            rootView = scrollView;
        }

        if (rootView == null) {
            return;
        }

        // Proceeds only when rootView and scrollView report the same focused view.
        if (rootView.findFocus() != scrollView.findFocus()) {
            return;
        }

        View nextFocus = FocusFinder.getInstance().findNextFocus(rootView, scrollView.findFocus(), direction);
        // Example: DOWN on the last item of a list scrolled to the bottom gives
        // canScrollVertically(1) false and no next focus, so a vertical shake runs with
        // endAnimator.
        if (nextFocus == null && !canScroll && !isPlayerTag(scrollView.findFocus())) {
            if (isHorizontal) {
                startHorizontalAnimation(scrollView.findFocus(), event);
            } else {
                startVerticalAnimation(scrollView.findFocus(), event);
            }
        }
    }

    /**
     * Returns true to suppress the shake.
     */
    private boolean isPlayerTag(View v) {
        if (v == null || v.getTag() == null) {
            return false;
        }
        boolean isPlayer = false;
        Object tag = v.getTag();
        if (tag instanceof String) {
            if (((String) tag).contains("player")) {
                isPlayer = true;
            }
        }
        boolean shakeUI = true;
        if (v instanceof ShakeUI) {
            shakeUI = ((ShakeUI) v).canShake();
        }
        return isPlayer || !shakeUI;
    }


    public interface ShakeUI {
        boolean canShake();
    }

    /**
     * A key other than the four arrows gives null, and createShakeAnimator then returns null so
     * nothing plays.
     */
    private ObjectAnimator getAnimator(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
            return beginAnimator;
        }

        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            return endAnimator;
        }
        return null;
    }

    @Nullable
    private ObjectAnimator createShakeAnimator(View target, boolean isH, ObjectAnimator animator) {

        if (target == null) {
            return null;
        }

        if (animator == null) {
            return null;
        }

        // The target is cleared only when an animation ends, so a repeated press on a view that is
        // still shaking is ignored instead of restarting it.
        if (animator.getTarget() == target) {
            return null;
        }

        String attribute = isH ? "translationX" : "translationY";

        // Must run before setTarget: it cancels both animators and zeroes their previous targets'
        // translation, so an interrupted view is not left offset.
        stopAnimation();

        animator.setTarget(target);
        animator.setPropertyName(attribute);
        // The animator is reused for every shake, so old listeners are removed before one is
        // added; otherwise they would pile up.
        animator.removeAllListeners();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Clearing the target lets the same view shake again and lets stopAnimation skip
                // idle animators.
                animation.setTarget(null);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        return animator;
    }

    /**
     * Both axes are reset because the previous target may have shaken on either one.
     */
    private void stopAnimation() {
        Object beginTarget = beginAnimator.getTarget();
        if (beginTarget != null) {
            beginAnimator.cancel();
            if (beginTarget instanceof View) {
                ((View) beginTarget).setTranslationX(0);
                ((View) beginTarget).setTranslationY(0);
            }
        }

        Object endTarget = endAnimator.getTarget();
        if (endTarget != null) {
            endAnimator.cancel();
            if (endTarget instanceof View) {
                ((View) endTarget).setTranslationX(0);
                ((View) endTarget).setTranslationY(0);
            }
        }
    }

    public void startHorizontalAnimation(View children, KeyEvent event) {
        ObjectAnimator animator = createShakeAnimator(children, true, getAnimator(event));
        if (animator != null) {
            animator.start();
        }
        // Logged whether or not a shake actually started.
        Log.e("shakeUtil", "startHorizontalAnimation()");
    }

    public void startVerticalAnimation(View children, KeyEvent event) {
        ObjectAnimator animator = createShakeAnimator(children, false, getAnimator(event));
        if (animator != null) {
            animator.start();
        }
        Log.e("shakeUtil", "startVerticalAnimation()");
    }
}
