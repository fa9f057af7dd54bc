/*
 * Image view that shows one check item's state as a yes icon, a wrong icon or a spinning progress
 * image, picked by setStatus from CheckItem's status constants; every constructor runs init, which
 * prepares the spin once.
 */
package com.renralia.recycle.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.renralia.recycle.R;
import com.renralia.recycle.modelreflect.CheckItem;

public class CheckItemView extends ImageView {

    private Context context;
    private Animation rotateAnimation;

    public CheckItemView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public CheckItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public CheckItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CheckItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this.context = context;
        // The clockwise rotation is loaded once and shared by every showChecking call. It is
        // forced to a one-second cycle with a linear interpolator so the spin keeps a constant
        // speed.
        this.rotateAnimation = AnimationUtils.loadAnimation(this.context, R.anim.rotate_clockwise);
        this.rotateAnimation.setDuration(1000);
        this.rotateAnimation.setInterpolator(new LinearInterpolator(this.context, null));
    }

    public void showYes() {
        this.setVisibility(VISIBLE);
        // clearAnimation stops a spin left running by showChecking before the static icon replaces
        // it.
        this.clearAnimation();
        this.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ico_yes));
    }

    public void showWrong() {
        this.setVisibility(VISIBLE);
        this.clearAnimation();
        this.setImageDrawable(this.context.getResources().getDrawable(R.drawable.ico_wrong));
    }

    public void showChecking() {
        this.setVisibility(VISIBLE);
        // No clearAnimation is needed here, because startAnimation replaces any animation already
        // set on the view.
        this.setImageDrawable(this.context.getResources().getDrawable(R.drawable.rotate_evaluate_phone_progress_recycle));
        this.startAnimation(this.rotateAnimation);
    }

    public void setStatus(int status) {
        if (status == CheckItem.STATUS_TRUE) {
            showYes();
        } else if (status == CheckItem.STATUS_FALSE) {
            showWrong();
        } else if (status == CheckItem.STATUS_CHECKING) {
            showChecking();
        } else {
            // Any other status hides the icon but keeps its space in the layout, since INVISIBLE
            // is used rather than GONE.
            this.setVisibility(INVISIBLE);
        }
    }
}
