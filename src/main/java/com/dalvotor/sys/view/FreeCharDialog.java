/*
 * Shows a full-width, centered dialog over a dimmed background, with an HTML-formatted hint and a
 * single button that closes it.
 */
package com.dalvotor.sys.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dalvotor.gaga.R;

public class FreeCharDialog extends Dialog {

  private Context mContext;


  private Button  btn_ok;
  private TextView tv_freechar_hint;
  public FreeCharDialog(Context context) {
    super(context, R.style.age_dialog_style);
    mContext = context;
  }

  /**
   * Unlike the one-argument constructor, this one leaves mContext unset.
   */
  public FreeCharDialog(Context paramContext, int style) {
    super(paramContext, style);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setContentView(R.layout.freechardialog);
    // Width and gravity are written into the window's attribute object, then applied together with
    // a 50% dim by setAttributes below.
    WindowManager.LayoutParams params = getWindow().getAttributes();
    getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
    getWindow().getAttributes().gravity = Gravity.CENTER;
    params.dimAmount = 0.5f;
    getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    getWindow().setAttributes(params);

    tv_freechar_hint= (TextView) findViewById(R.id.tv_freechar_hint);
    btn_ok= (Button) findViewById(R.id.btn_freechar);
    btn_ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
  }

  /**
   * Only usable after onCreate has run, i.e. after show(), because the hint view is looked up
   * there; the string is parsed as HTML.
   */
  public void setText(String S){
    tv_freechar_hint.setText(Html.fromHtml(S));
  }

}
