/*
 * Builds an age-confirmation panel in code and shows it on top of an activity's content. show()
 * styles and assembles the views, wires the clicks, then adds a touch-swallowing overlay and the
 * dimmed root to the activity's content view, in that order. A tap on yes, no or close turns off
 * the other buttons and fades the panel out. At the end of the fade, dismissWithResult takes the
 * root and the overlay off screen and reports the result string to the callback. Every view is
 * created in the constructor and reused, so one instance is meant for a single show() call.
 */
package ui.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.common.age.option.R;
import com.common.common.ErrorReporter;
import com.common.route.age.ShowAgeCallBack;

import java.lang.ref.SoftReference;

import app.util.CommonUtil;
import app.util.EncodeUtil;

public class AgeDialog {
  /**
   * colorMask is the dim background of the full-screen root; the rest colour the texts and
   * dividers.
   */
  private static final int colorMask = Color.parseColor("#804F5251");
  private static final int colorWhite = Color.parseColor("#FFFFFFFF");
  private static final int colorBlue = Color.parseColor("#FF057DFF");
  private static final int colorGray = Color.parseColor("#FFA3A4A3");
  private static final int colorDark = Color.parseColor("#FF333333");
  private static final int colorTitle = Color.parseColor("#FF333333");
  private static final int colorDivider = Color.parseColor("#CCCCCC");
  public final LinearLayout root;
  public final LinearLayout container;
  public final LinearLayout yesLayout;
  public final LinearLayout noLayout;
  public final LinearLayout labelLayout;
  public final RelativeLayout contentLayout;
  public final TextView title;
  public final TextView description;
  public final TextView yesText;
  public final TextView noText;
  public final ImageView closeButton;
  public final RelativeLayout overlay;
  public final TextView hintText;
  /**
   * Held through a SoftReference, so getActivity returns whatever the reference still holds, which
   * becomes null once the collector clears it.
   */
  private final SoftReference<Activity> activityRef;

  /**
   * Only creates the views from the activity; nothing is styled, nested or attached until show()
   * runs.
   */
  public AgeDialog(Activity activity) {
    activityRef = new SoftReference<>(activity);
    root = new LinearLayout(getActivity());
    container = new LinearLayout(getActivity());
    yesLayout = new LinearLayout(getActivity());
    noLayout = new LinearLayout(getActivity());
    labelLayout = new LinearLayout(getActivity());
    contentLayout = new RelativeLayout(getActivity());
    title = new TextView(getActivity());
    hintText = new TextView(getActivity());
    description = new TextView(getActivity());
    yesText = new TextView(getActivity());
    noText = new TextView(getActivity());
    closeButton = new ImageView(getActivity());
    overlay = new RelativeLayout(getActivity());
  }

  /**
   * Sets the panel's shape and a 45dp side margin. updateLayoutParams later replaces these
   * FrameLayout params with LinearLayout params that match root's type.
   */
  private void initContainer() {
    container.setOrientation(LinearLayout.VERTICAL);
    container.setGravity(Gravity.CENTER);
    container.setBackgroundResource(R.drawable.bg_light_radius_23);
    FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    containerParams.gravity = Gravity.CENTER;
    int extraMargin = CommonUtil.dpToPx(getActivity(), 45f);
    containerParams.setMargins(extraMargin, 0, extraMargin, 0);
    container.setLayoutParams(containerParams);
  }

  /**
   * Fades only the container from opaque to clear over 200 ms; root's dim mask stays until the
   * listener removes it.
   */
  private void dismissWithResult(ShowAgeCallBack callBack, String result) {
    if (root != null && container != null) {
      AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
      alphaAnimation.setDuration(200L);
      alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
        public void onAnimationEnd(Animation animation) {
          // Removing root from its parent takes the whole panel off screen; when root has no
          // ViewGroup parent, its children are cleared instead.
          ViewParent rootParent = root.getParent();
          if (rootParent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) rootParent;
            viewGroup.removeView(root);
          } else {
            root.removeAllViews();
          }
          // The overlay is removed as well, or it would keep swallowing every touch on the
          // activity.
          ViewParent overlayParent = overlay.getParent();
          if (overlayParent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) overlayParent;
            viewGroup.removeView(overlay);
          }
          // The callback is reached only after the fade ends and the views are gone; a null
          // callback just skips it, and the second argument is always true.
          if (callBack != null) {
            callBack.ageFinish(result, true);
          }
        }

        public void onAnimationRepeat(Animation animation) {
        }

        public void onAnimationStart(Animation animation) {
        }
      });
      container.startAnimation(alphaAnimation);
    }
  }

  /**
   * Nesting is root > container > [title row (title, close), description, full-width divider,
   * button row (yes | vertical divider | no), hint].
   */
  private void buildLayout() {
    root.addView(container);
    contentLayout.addView(title);
    contentLayout.addView(closeButton);
    container.addView(contentLayout);
    container.addView(description);
    container.addView(createDivider(ViewGroup.LayoutParams.MATCH_PARENT, dp(1)));
    LinearLayout buttonContainer = new LinearLayout(getActivity());
    buttonContainer.setOrientation(LinearLayout.HORIZONTAL);
    buttonContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // Width 0 with weight 1 on both sides splits the button row evenly around the 1dp divider,
    // whatever the text lengths.
    LinearLayout.LayoutParams yesParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    yesParams.setMargins(0, dp(10), 0, dp(10));
    yesLayout.setOrientation(LinearLayout.HORIZONTAL);
    yesLayout.setGravity(Gravity.CENTER);
    yesLayout.setLayoutParams(yesParams);
    yesLayout.addView(yesText);
    LinearLayout.LayoutParams noParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    noParams.setMargins(0, dp(10), 0, dp(10));
    noLayout.setOrientation(LinearLayout.HORIZONTAL);
    noLayout.setGravity(Gravity.CENTER);
    noLayout.setLayoutParams(noParams);
    // noText sits in labelLayout so that labelLayout's width is the text's own width, which the no
    // handler compares against noLayout's width.
    labelLayout.addView(noText);
    noLayout.addView(labelLayout);
    buttonContainer.addView(yesLayout);
    buttonContainer.addView(createDivider(dp(1), ViewGroup.LayoutParams.MATCH_PARENT));
    buttonContainer.addView(noLayout);
    container.addView(buttonContainer);
    container.addView(hintText);
  }

  /**
   * Static accessor the click handlers use to turn the tapped label white.
   */
  public static int getWhite() {
      return colorWhite;
  }

  /**
   * Converts whole dp to pixels for the current activity through CommonUtil.
   */
  private int dp(int value) {
    return CommonUtil.dpToPx(getActivity(), value);
  }

  private void styleViews() {
    // content
    LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    contentLayout.setLayoutParams(contentParams);
    // title
    RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    titleParams.setMargins(dp(30), dp(20), 0, dp(20));
    // Centred across the title row, so the close button aligned to the end of the same
    // RelativeLayout stays at the corner.
    titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
    title.setText(getActivity().getResources().getText(R.string.age_select_name));
    title.setTextSize(20);
    title.setTextColor(colorTitle);
    title.setGravity(Gravity.CENTER);
    title.setLayoutParams(titleParams);
    title.setTypeface(null, Typeface.BOLD);
    // close
    closeButton.setBackgroundResource(R.mipmap.age_opt_close);
    RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(CommonUtil.dpToPx(getActivity(), 20f), CommonUtil.dpToPx(getActivity(), 20f));
    closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    closeParams.addRule(RelativeLayout.ALIGN_PARENT_END);
    closeParams.setMargins(0, dp(10), dp(10), 0);
    closeButton.setLayoutParams(closeParams);
    // The online config value "age_view_close" is parsed with 0 as the fallback argument; a result
    // of 0 hides the close button, and any other value leaves it visible.
    if(EncodeUtil.parseInt(ErrorReporter.getOnlineConfigParams("age_view_close"),0) == 0){
      closeButton.setVisibility(View.GONE);
    }
    // description
    description.setText(getActivity().getResources().getText(R.string.age_description));
    description.setTextSize(16);
    description.setTextColor(colorDark);
    description.setGravity(Gravity.CENTER_HORIZONTAL);
    description.setPadding(dp(16), 0, dp(16), dp(20));
    // yes
    yesText.setText(getActivity().getResources().getText(R.string.age_confirm_yes));
    yesText.setTextSize(16);
    yesText.setTextColor(colorGray);
    yesText.setGravity(Gravity.CENTER);
    yesText.setPadding(0, dp(12), 0, dp(12));
    yesText.setTypeface(null, Typeface.BOLD);
    // no
    noText.setText(getActivity().getResources().getText(R.string.age_confirm_no));
    noText.setTextSize(16);
    noText.setTextColor(colorBlue);
    noText.setGravity(Gravity.CENTER);
    noText.setPadding(0, dp(12), 0, dp(12));
    noText.setTypeface(null, Typeface.BOLD);
    // hint: the full "no" text, shown under the buttons when the button takes the short one
    hintText.setText(getActivity().getResources().getText(R.string.age_below_combine));
    hintText.setTextSize(12);
    hintText.setTextColor(colorGray);
    hintText.setGravity(Gravity.CENTER);
    hintText.setPadding(0, 0, 0, dp(10));
    // Starts hidden; only the no handler can make it visible.
    hintText.setVisibility(View.GONE);
  }

  private View createDivider(int width, int height) {
    View divider = new View(getActivity());
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
    divider.setBackgroundColor(colorDivider);
    divider.setLayoutParams(params);
    return divider;
  }

  /**
   * The empty full-screen overlay is added before root, so root is drawn above it and stays
   * tappable, while the overlay's listener returns true for each touch and keeps it from the views
   * beneath.
   */
  private void setupOverlay() {
    // consume all touches so the content underneath stays blocked
    overlay.setOnTouchListener(new View.OnTouchListener() {
      public boolean onTouch(View v, MotionEvent event) {
        return true;
      }
    });
    getActivity().addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  /**
   * In landscape the panel is 70% of the screen width, raised to at least 500dp. For example, a
   * 1920 px screen gives 1344 px; if 500dp comes to 1500 px, the width becomes 1500. In portrait
   * it fills the width, and a 20dp margin applies on all sides.
   */
  private void updateLayoutParams() {
    LinearLayout.LayoutParams params;
    if (!isPortrait(getActivity())) {
      int width = (int) (getActivity().getResources().getDisplayMetrics().widthPixels * 0.7);
      if (width <= CommonUtil.dpToPx(getActivity(), 500f)) {
        width = CommonUtil.dpToPx(getActivity(), 500f);
      }
      params = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    } else {
      params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
    params.gravity = Gravity.CENTER;
    int margin = CommonUtil.dpToPx(getActivity(), 20f);
    params.setMargins(margin, margin, margin, margin);
    container.setLayoutParams(params);
  }

  /**
   * Every view and resource lookup goes through here.
   */
  private Activity getActivity() {
    if (activityRef == null) {
      throw new RuntimeException("年龄弹窗获取Activity失败");
    } else {
      return activityRef.get();
    }
  }

  /**
   * Each handler first turns off the buttons, so one more tap cannot send a second result during
   * the fade. The results are "2" for yes, "1" for no and "3" for close.
   */
  private void bindClicks(ShowAgeCallBack callBack) {
    yesLayout.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        noLayout.setClickable(false);
        yesLayout.setClickable(false);
        closeButton.setClickable(false);
        yesText.setTextColor(AgeDialog.getWhite());
        dismissWithResult(callBack, "2");
      }
    });
    noLayout.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        yesLayout.setClickable(false);
        noLayout.setClickable(false);
        closeButton.setClickable(false);
        noText.setText(getActivity().getResources().getText(R.string.age_below_combine));
        noText.setTextColor(AgeDialog.getWhite());
        // After the longer combined text is laid out, its width is checked. For example, if
        // noLayout is 300 px wide and the text is 260 px, then 260 > 240 (80%), so the short text
        // is shown at 14sp and the hint line below carries the full text.
        labelLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
          public void onGlobalLayout() {
            // The listener removes itself first, so the check runs only on the first layout pass
            // after the tap.
            labelLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            double outerWidth = noLayout.getWidth();
            double textWidth = labelLayout.getWidth();
            if (textWidth > outerWidth * 0.8) {
              hintText.setVisibility(View.VISIBLE);
              noText.setText(R.string.age_below);
              noText.setTextSize(14);
            }

          }
        });
        // The fade begins right away, so the text swap happens while the panel is fading out.
        dismissWithResult(callBack, "1");
      }
    });

    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        yesLayout.setClickable(false);
        noLayout.setClickable(false);
        dismissWithResult(callBack, "3");
      }
    });
  }

  /**
   * Order matters: views are styled and nested before being attached, and the overlay is attached
   * before root so root lies on top.
   */
  public void show(ShowAgeCallBack callBack) {
    LinearLayout.LayoutParams rootParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    root.setGravity(Gravity.CENTER);
    root.setBackgroundColor(colorMask);
    initContainer();
    styleViews();
    buildLayout();
    bindClicks(callBack);
    setupOverlay();
    getActivity().addContentView(root, rootParams);
    // Runs after root is attached, so the container's params become LinearLayout params under
    // root.
    updateLayoutParams();
  }

  public boolean isPortrait(Activity activity) {
    return this.getOrientation(activity) == 1;
  }

  /**
   * A null activity counts as 1, which is Configuration.ORIENTATION_PORTRAIT, so isPortrait
   * returns true for it.
   */
  public int getOrientation(Activity activity) {
    return activity == null ? 1 : activity.getResources().getConfiguration().orientation;
  }
}
