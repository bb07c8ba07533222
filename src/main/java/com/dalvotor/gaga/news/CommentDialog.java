/*
 * Bottom-anchored reply dialog with a text field, an emoji panel and a submit button. The draft
 * lives in the static inputString, updated on every edit, so a dialog opened later restores unsent
 * text; submitting clears it. The face button switches between the soft keyboard and the emoji
 * panel, tracked by keyBoard. Emoji clicks append to the field, or for "Delete" remove the last
 * entry through Util.RemoveEndFace. A non-empty trimmed reply goes to the registered
 * OnReplyListener and the dialog closes; an empty one shows an alert.
 */
package com.dalvotor.gaga.news;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dalvotor.gaga.R;
import com.dalvotor.sys.face.FaceView;
import com.dalvotor.sys.face.FaceViewOnItemClickListener;
import com.dalvotor.sys.util.StringUtil;
import com.dalvotor.sys.util.Util;

public class CommentDialog extends Dialog implements View.OnClickListener, FaceViewOnItemClickListener
{
	private OnReplyListener listener;

	private FaceView face_view;
	
	private EditText et_reply;
	
	private Button btn_face,btn_submit;
	
	private InputMethodManager imm;
	
	private String atName;
	
	/**
	 * True while the keyboard is the active input; starts true because initKeyBoard opens the
	 * keyboard.
	 */
	private boolean keyBoard=true;

	private Context context;

	/**
	 * Static, so it outlives this dialog and is shared by every CommentDialog instance.
	 */
	private static String inputString;

	public CommentDialog(Context context, String atName)
	{
		super(context, R.style.MyDialogStyle);
		this.atName=atName;
		this.context=context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.add_reply_popupwindow);
		Window window = getWindow();
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		window.setGravity(Gravity.BOTTOM);
		// Replaces the style's window background with an empty drawable.
		window.setBackgroundDrawable(new BitmapDrawable());
		
		// initListener needs the views that initView finds, so this order must hold.
		initView();
		initListener();
		initKeyBoard();
	}

	private void initView()
	{
		et_reply=(EditText)findViewById(R.id.et_add_reply);
		// 使获得焦点
		et_reply.requestFocus();
		if (StringUtil.isNotEmpty(atName))
		{
			// The target name is only a hint, so it never becomes part of the submitted text.
			et_reply.setHint("@" + atName);
		}
		if (StringUtil.isNotEmpty(inputString))
		{
			et_reply.setText(inputString);
			// Puts the cursor after the restored draft.
			et_reply.setSelection(inputString.length());
		}
		
		btn_face=(Button)findViewById(R.id.btn_face);
		btn_submit=(Button)findViewById(R.id.btn_submit_reply);
		
		face_view=(FaceView)findViewById(R.id.face_view);
		face_view.setIndex(0);
	}
	
	private void initListener()
	{
		btn_face.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		face_view.addOnItemClickListener(this);
		// 文本监听
		et_reply.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable editable) {
				inputString = editable.toString();
			}
		});
	}

	public void setOnReplyListener(OnReplyListener listener)
	{
		this.listener = listener;
	}

	public void OnItemClicked(String value)
	{
		// "Delete" is a control value from the face view, not text to insert.
		if(value.equals("Delete")){
			Util.RemoveEndFace(et_reply);
		}else{
			et_reply.append(value);
		}
	}
	
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_face:
            if(keyBoard){
                keyBoard=false;
                // 隐藏键盘
                HideKeyboard();
                // The panel appears 100 ms after the keyboard is hidden, so both are not shown
                // together while the keyboard closes.
                new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						face_view.setVisibility(View.VISIBLE);
					}
				}, 100);
            }else{
                keyBoard=true;
                face_view.setVisibility(View.GONE);
                // 弹出键盘
                ShowKeyboard();
            }
			break;
		case R.id.btn_submit_reply:
			// The draft is cleared before the content check, so it is dropped even when the text
			// is empty and the dialog stays open.
			clearMemory();
			String content = et_reply.getText().toString().trim();
			if (!StringUtil.isEmpty(content))
			{
				if (listener != null)
				{
					// The listener is optional; without one the dialog still dismisses and the
					// text is discarded.
					listener.onReply(content);
				}
				dismiss();
			}
			else
			{
				Util.showAlert(context, context.getResources().getString(R.string.content_notnull));
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 显示键盘
	 */
	public void ShowKeyboard()
	{
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(et_reply, 0);
	}
	
	/**
	 * 隐藏键盘
	 */
	public void HideKeyboard()
	{
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_reply.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	/**
	 * 初始化键盘
	 */
	private void initKeyBoard() {
		// Delayed 100 ms so the dialog window is up; toggleSoftInput opens the keyboard when it is
		// hidden at that moment.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}
	
	/**
	 * 清空输入框缓存
	 */
	public void clearMemory(){
		inputString = "";
	}
	
	
	public interface OnReplyListener
	{
		void onReply(String content);
	}

}
