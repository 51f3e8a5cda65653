/*
 * Shows a full-screen, transparent dialog from the force_update_dialog layout that back presses
 * and outside taps cannot close. onCreate sets up the window and then looks up the update and
 * close views, so findViewById runs after the layout is inflated. The update button never closes
 * the dialog and only calls the stored dismiss listener. The close button appears only when the
 * online config "UpgradeColse" is exactly "1" and closes the dialog through dismiss().
 * setOnDismissListener stores the listener for the update button and also passes it to Dialog, so
 * the same listener hears both actions.
 */
package ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.common.ErrorReporter;
import com.common.force.update.R;

import app.util.EncodeUtil;

/**
 * app强制更新弹窗
 */
public class ForceUpdateDialog extends Dialog {
  public Context context;
  public LinearLayout updateButton;
  public ImageView closeButton;
  /**
   * Stays null until setOnDismissListener is called; until then, tapping update does nothing.
   */
  public DialogInterface.OnDismissListener dismissListener;

  public ForceUpdateDialog(@NonNull Context context) {
    // The TransparentDialog style is applied together with the transparent background set in
    // onCreate.
    super(context, R.style.TransparentDialog);
    this.context = context;
  }

  private void bindViews() {
    updateButton = (LinearLayout) findViewById(R.id.fore_update_update);
    updateButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Tapping update does not close the dialog; it passes an empty DialogInterface straight to
        // the stored listener, when one is set.
        if (dismissListener == null) {
          return;
        }
        dismissListener.onDismiss(new DialogInterface() {
          @Override
          public void cancel() {

          }

          @Override
          public void dismiss() {

          }
        });
      }
    });
    closeButton = (ImageView) findViewById(R.id.age_iv_close);
    // The raw config value goes through EncodeUtil.getOrDefault with a null default. Only the
    // exact string "1" shows the close button; empty, missing or any other value hides it.
    String param = ErrorReporter.getOnlineConfigParams("UpgradeColse");
    String close = EncodeUtil.getOrDefault(param,null);
    if(!TextUtils.isEmpty(close) && "1".equals(close)){
      closeButton.setVisibility(View.VISIBLE);
    }else{
      closeButton.setVisibility(View.GONE);
    }
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ForceUpdateDialog.this.dismiss();
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.force_update_dialog);
    // With both turned off, the close button is the only control here that dismisses the dialog.
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    Window window = getWindow();
    if (window != null) {
      // 设置背景颜色为透明
      window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
      // 设置为全屏大小
      window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
      // 设置窗口标志为全屏
      window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // 设置位置为居中
      window.setGravity(Gravity.CENTER);
    }
    // Must follow setContentView, because bindViews looks up views in the inflated layout.
    bindViews();
  }

  /**
   * The listener is stored for the update button and handed to Dialog, so dismiss() from close
   * calls it too.
   */
  @Override
  public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
    super.setOnDismissListener(listener);
    this.dismissListener = listener;
  }
}
