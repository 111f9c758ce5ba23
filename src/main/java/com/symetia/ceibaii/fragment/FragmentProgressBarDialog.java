/*
 * Shows a modal, fixed-size progress dialog with a title and closes it by itself after 30 seconds.
 * The timeout is a delayed handler message that dismiss and onDestroy cancel. An instance built
 * through the no-argument constructor closes itself as soon as it resumes.
 */
package com.symetia.ceibaii.fragment;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fanghao.ceibaii.R;
import com.symetia.ceibaii.utils.LogManager;

public class FragmentProgressBarDialog extends DialogFragment {
	private static final String TAG = "FragmentProgressBarDialog";
	private static final int MSG_DISMISS_DIALOG = 1;
	private String title="";
	/**
	 * False only after the no-argument constructor, which the framework uses when it recreates the
	 * fragment. Such an instance has no title and is dismissed in onResume.
	 */
	boolean isNeed=true;

	public FragmentProgressBarDialog() {
		super();
		LogManager.d(TAG, "FragmentProgressBarDialog()");
		isNeed=false;
	}

	public FragmentProgressBarDialog(String title) {
		super();
		LogManager.d(TAG, "FragmentProgressBarDialog(title)");
		this.title = title;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LogManager.d(TAG, "onCreateDialog()");
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.fragment_login_dialog, null);
		TextView titleTextView=view.findViewById(R.id.progressbar_dialog_title);
		titleTextView.setText(title);
		Dialog dialog =new Dialog(getActivity(), R.style.dialog);
		dialog.setContentView(view);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		// Touches outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);
		lp.width = (int) getResources().getDimension(R.dimen.progressbar_dialog_size);
		lp.height = (int) getResources().getDimension(R.dimen.progressbar_dialog_size);
		dialogWindow.setAttributes(lp);
		// 30*1000 ms is 30 seconds; when it expires the handler dismisses the dialog.
		handler.sendEmptyMessageDelayed(MSG_DISMISS_DIALOG, 30*1000);
		return dialog;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(!isNeed){
			dismiss();
		}
	}
	
	@Override
	public void dismiss() {
		handler.removeMessages(MSG_DISMISS_DIALOG);
		super.dismiss();
	}

	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The timeout may fire after the activity saved its state, while it is in the background.
			dismissAllowingStateLoss();
		};
	};
	@Override
	public void onPause() {
		super.onPause();
	}
	@Override
	public void onDestroy() {
		handler.removeMessages(MSG_DISMISS_DIALOG);
		super.onDestroy();
	}
	
}
