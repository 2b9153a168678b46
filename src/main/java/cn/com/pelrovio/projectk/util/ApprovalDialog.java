/*
 * Shows a dialog with a title, a text box and confirm and cancel buttons, and on confirm hands the
 * trimmed text to a ConfirmCallBack. The views exist only after onCreate inflates the layout, so
 * setTitle and setEditTextSinleline work only once the dialog has been shown. canSetNull decides
 * whether blank text may be confirmed; when it is false, a blank entry shows a toast and the
 * dialog stays open.
 */
package cn.com.pelrovio.projectk.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.pelrovio.projectk.gl.GlobalVar;
import cn.com.xinwang.projectk.act.R;

public class ApprovalDialog extends Dialog implements View.OnClickListener{

	private Context mContext;
	private Button  mBtnConfirm;
	private Button  mBtnCancel;
	public EditText mEditText;
	public TextView mTxtTitle;
	/**
	 * Set by the first constructor or by setConfirmCallBack; the confirm button calls it, so it
	 * must be set before the user can confirm.
	 */
	private ConfirmCallBack confirmCallBack;
	/**
	 * False unless the second constructor sets it.
	 */
	private boolean canSetNull=false;
	
	public ApprovalDialog(Context context,ConfirmCallBack confirmCallBack) {
		super(context,R.style.ClockingConfirmDialog); 
		this.mContext=context;
		this.confirmCallBack=confirmCallBack;
	}
	public ApprovalDialog(Context context,boolean canSetNull) {
		super(context,R.style.ClockingConfirmDialog); 
		this.canSetNull=canSetNull;
		this.mContext=context;
	}
	
	public void setConfirmCallBack(ConfirmCallBack confirmCallBack) {
		this.confirmCallBack = confirmCallBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		View inflateView = LayoutInflater.from(mContext).inflate(R.layout.approval_layout, null);
		this.mBtnConfirm =(Button) inflateView.findViewById(R.id.approval_confirm);
		this.mBtnCancel  =(Button) inflateView.findViewById(R.id.approval_cancel); 
		this.mEditText   =(EditText) inflateView.findViewById(R.id.approval_edit);
		this.mTxtTitle   =(TextView)  inflateView.findViewById(R.id.approval_txt_title);
		setContentView(inflateView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		initListener();	
	}
	public void setTitle(String title){
		mTxtTitle.setText(title);
	}
	
	private boolean checkForm(){
		
    	// Text made only of spaces trims to an empty string and counts as blank.
    	if (mEditText.getText().toString().trim() == null || mEditText.getText().toString().trim().equals("")) {
    		if(!canSetNull){
    			Toast.makeText(mContext, mContext.getResources().getString(R.string.clocking_check_content), Toast.LENGTH_LONG).show();
    		}
    		return false;
    	}
    	return true;
    }
	public void setEditTextSinleline() {
		mEditText.setSingleLine();
		// The height is 40 scaled by GlobalVar.getPx and cut to an int; requestLayout makes the
		// new height take effect.
		mEditText.getLayoutParams().height = (int) (GlobalVar.getPx(getContext())*40);
		mEditText.setGravity(Gravity.CENTER);
		mEditText.requestLayout();
	}
	
	private void initListener(){
	 	mBtnConfirm.setOnClickListener(this);
	 	mBtnCancel.setOnClickListener(this);
	} 
	@Override    
	public void onClick(View v) {
		 switch (v.getId()) {
			case R.id.approval_confirm:
				
				// When blanks are not allowed, the dialog stays open until checkForm passes; when
				// they are allowed, even an empty string is passed on and the dialog closes.
				if(!canSetNull){
					if(checkForm()){
						this.confirmCallBack.clickdo(mEditText.getText().toString().trim());
						dismiss();
					}
				}else{
					this.confirmCallBack.clickdo(mEditText.getText().toString().trim());
					dismiss();
				}
					
				
				break;
			case R.id.approval_cancel:
				  dismiss();
				break;

			default:
				break;
			}

	}
	
	public interface ConfirmCallBack{
		public void clickdo(String content);
	}

}
