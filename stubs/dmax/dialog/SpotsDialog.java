/*
 * Replacement for the SpotsDialog library: a modal loading dialog built in code, a spinning
 * ProgressBar beside a short text ("加载中..." unless setTitle gives another).
 */
package dmax.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SpotsDialog extends Dialog {

	private final TextView message;

	public SpotsDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(pad, pad, pad, pad);
		layout.addView(new ProgressBar(context));
		message = new TextView(context);
		message.setPadding(pad, 0, 0, 0);
		message.setText("加载中...");
		layout.addView(message);
		setContentView(layout);
	}

	/** The dialog has no title bar; the title replaces the text beside the spinner. */
	@Override
	public void setTitle(CharSequence title) {
		message.setText(title);
	}
}
