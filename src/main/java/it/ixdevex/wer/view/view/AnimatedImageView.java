/*
 * Stacks two ImageViews in a RelativeLayout, a static background under a foreground, and runs a
 * looping rotation or fade on the foreground. The constructor reads two drawables from styled
 * attributes, and onAttachedToWindow shows them; setContent replaces both images afterward.
 * animate builds and starts an infinite animation only when the requested AnimationMode differs
 * from the current one. stopAnimation clears it, hides the foreground and sets the mode back to
 * NONE.
 */
package it.ixdevex.wer.view.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import it.ixdevex.wer.ResourceIds;
import it.ixdevex.wer.utils.AndroidUtils;

public class AnimatedImageView extends RelativeLayout
{

    private Drawable primaryDrawable;
    private Drawable secondaryDrawable;
    private ImageView backgroundView;
    private ImageView animatedView; 
    private boolean animating;
    /**
     * Starts as NONE because animate acts only when the requested mode differs from this one.
     */
    private AnimationMode mode;
    private Animation animation;

    public AnimatedImageView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        TypedArray attributes = getContext().obtainStyledAttributes(attrs, ResourceIds.styleIds);
        primaryDrawable = attributes.getDrawable(1);
        secondaryDrawable = attributes.getDrawable(0);
        attributes.recycle();

        // Both children are built from the same attrs, so each also receives this view's XML
        // attributes.
        animatedView = new ImageView(context, attrs);
        backgroundView = new ImageView(context, attrs);

        // Added first, so it is drawn beneath animatedView.
        addView(backgroundView);
        addView(animatedView);

        mode = AnimationMode.NONE;
    }
    
    /**
     * updateView.
     * 
     * @param view ImageView
     * @param content Object
     * @param restore boolean
     */
    private void updateView(ImageView view, Object content, boolean restore)
    {
        // Null content hides the view only when restore is false; with restore true, the view
        // keeps its current image and visibility.
        if (content != null)
        {
            // An Integer is treated as a drawable resource id and a Drawable is set directly; any
            // other type leaves the image unchanged but still makes the view visible and resized.
            if (content instanceof Integer)
            {
                view.setImageResource((Integer) content);
            }
            if (content instanceof Drawable)
            {
                view.setImageDrawable((Drawable) content);
            }
            view.setVisibility(View.VISIBLE);

            //Using the same layout params as the parent.
            int height = this.getLayoutParams().height;
            int width = this.getLayoutParams().width;

            RelativeLayout.LayoutParams layoutParams =
                            new RelativeLayout.LayoutParams(width, height);

            view.setLayoutParams(layoutParams);
        }
        else if (!restore)
        {
            view.setVisibility(View.INVISIBLE);
        }
    }
    
    /**
     * updateViews.
     * 
     * @param backContent Object
     * @param foreContent Object
     * @param restore boolean
     */
    private void updateViews(Object backContent, Object foreContent, boolean restore)
    {
        updateView(backgroundView, backContent, restore);
        updateView(animatedView, foreContent, restore);
    }

    /**
     * resetAnimation.
     * 
     * @param currentMode boolean
     */
    private void resetAnimation(boolean currentMode)
    {
        animatedView.clearAnimation();
        animatedView.setAnimation(null);

        animation = null;
        animating = false;

        // With currentMode true, the mode just chosen by animate and the foreground's visibility
        // are kept; false is a full stop.
        if (!currentMode)
        {
            animatedView.setVisibility(View.INVISIBLE);

            mode = AnimationMode.NONE;
        }
    }

    /**
     * * Stops the Animation *.
     */
    public final void stopAnimation()
    {
        resetAnimation(false);
    }

    /**
     * Animate with default transparencyLevel.
     * @param animationMode Animation Mode
     * @param duration long
     */
    public final void animate(AnimationMode animationMode, long duration)
    {
        // A value of -1 for delay and transparency selects the defaults in the four-argument
        // overload: no start offset and a fully opaque background.
        animate(animationMode, duration, -1L, -1);
    }

    /**
     * animate.
     * 
     * @param animationMode AnimationMode
     * @param duration long
     * @param delay long
     * @param transparencyLevel int
     */
    public final void animate(AnimationMode animationMode, long duration, 
                              long delay, int transparencyLevel)
    {
        // Repeating the current mode does nothing, so animate(ROTATE, 500) followed by
        // animate(ROTATE, 2000) keeps the 500 ms timing; call stopAnimation first to change it.
        if (mode != animationMode)
        {
            mode = animationMode;

            resetAnimation(true);

            switch (mode)
            {

                case ROTATE:
                    animation = new RotateAnimation(0.0f, 360.0f, 
                                    Animation.RELATIVE_TO_SELF, 0.5f, 
                                    Animation.RELATIVE_TO_SELF, 0.5f);

                    final int fullAlpha = 255;
                    // The int argument resolves to ImageView.setAlpha(int) on a 0 to 255 scale, so
                    // the foreground is drawn fully opaque.
                    animatedView.setAlpha(fullAlpha);

                    break;

                case ALPHA:
                    animation = new AlphaAnimation(1.0f, 0f);
                    // Reverse repeating alternates between fading out and fading back in, instead
                    // of jumping back to opaque.
                    animation.setRepeatMode(Animation.REVERSE);

                    break;

                // NONE leaves animation null, so no timing is set, but the foreground still
                // becomes visible below.
                default:
                    break;

            }

            if (animation != null)
            {
                animation.setRepeatCount(Animation.INFINITE);
                animation.setInterpolator(new LinearInterpolator());

                final int oneSec = 1000;
                // A duration of -1 or less becomes 1000 ms, and a delay of -1 or less becomes 0;
                // zero is kept as given.
                animation.setDuration(duration > -1 ? duration : oneSec);
                animation.setStartOffset(delay > -1 ? delay : 0);

                final int opaqueValue = 255;
                // On the 0 to 255 scale, a negative level gives 255, and 128 draws the background
                // at about half opacity.
                backgroundView.setAlpha(transparencyLevel >= 0 ? transparencyLevel : opaqueValue);
            }

            if (animatedView.getVisibility() != View.VISIBLE)
            {
                animatedView.setVisibility(View.VISIBLE);
            }
            if (animation != null && !animating)
            {
                AndroidUtils.log(Log.DEBUG, "AnimatedImageView", "startAnimation");
                animatedView.startAnimation(animation);
                animating = true;
            }
        }
    }

    /**
     * setContent.
     * 
     * @param backContent Object
     * @param foreContent Object
     */
    public final void setContent(Object backContent, Object foreContent)
    {
        // With restore false, a null argument hides the matching view.
        updateViews(backContent, foreContent, false);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        // With restore true, a missing style drawable leaves its view as setContent left it, while
        // a present one replaces that image.
        updateViews(primaryDrawable, secondaryDrawable, true);
    }

}
