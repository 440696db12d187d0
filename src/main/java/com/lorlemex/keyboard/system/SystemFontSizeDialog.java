/*
 * A RelativeLayout that inflates a dialog layout into itself, colors that layout for the current
 * night mode, and passes Cancel and OK taps to a single Listener. All three constructors call
 * init(), so the view is built the same way whether it is created in code or from XML. Taps made
 * before setListener is called do nothing, because each handler checks mListener for null when the
 * tap happens.
 */
package com.lorlemex.keyboard.system;

import ai.mint.keyboard.R;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SystemFontSizeDialog extends RelativeLayout {

	private Listener mListener;

	public SystemFontSizeDialog(Context context) {
		super(context);
		init();
	}

	public SystemFontSizeDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SystemFontSizeDialog(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	/**
	 * Neither callback takes an argument, so only the listener's own state can tell one dialog
	 * instance from another.
	 */
	public interface Listener {
		public void onSystemFontSizeDialogCancel();

		public void onSystemFontSizeDialogOK();
	}

	private void init() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// If the inflater service is unavailable, nothing is inflated and no click handlers are
		// set, which leaves an empty layout.
		if (layoutInflater != null) {
			layoutInflater.inflate(R.layout.system_font_size_dialog, this);
			TextView cancelButton = (TextView) findViewById(R.id.add_dialog_cancel);
			TextView okButton = (TextView) findViewById(R.id.add_dialog_ok);
			TextView textView = (TextView) findViewById(R.id.text_phrase);
			TextView descriptionTextView = (TextView) findViewById(R.id.descriptionTextView);
			View viewById = findViewById(R.id.add_phrase_dialog_parent);
			// Colors are applied only once, here during init(). Nothing in this class applies them
			// again if the night mode changes later.
			if (isDarkModeOn()) {
				viewById.setBackgroundColor(getContext().getColor(R.color.dialog_background_dark));
				cancelButton.setTextColor(getContext().getColor(R.color.mint_text_color_dark));
				textView.setTextColor(getContext().getColor(R.color.mint_text_color_dark));
				descriptionTextView.setTextColor(getContext().getColor(R.color.mint_text_color_dark));
			} else {
				viewById.setBackgroundColor(Color.WHITE);
				cancelButton.setTextColor(getContext().getColor(R.color.dialog_negative_btn_text_color));
				textView.setTextColor(getContext().getColor(R.color.mint_text_color));
				descriptionTextView.setTextColor(getContext().getColor(R.color.mint_text_color));
			}

			cancelButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mListener != null) {
						mListener.onSystemFontSizeDialogCancel();
					}
				}
			});

			okButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					if (mListener != null) {
						mListener.onSystemFontSizeDialogOK();
					}
				}
			});
		}
	}

	private boolean isDarkModeOn() {
		// The mask keeps only the night-mode bits of uiMode. UI_MODE_NIGHT_NO and
		// UI_MODE_NIGHT_UNDEFINED both give false.
		final int darkModeFlag = getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
		return (darkModeFlag == Configuration.UI_MODE_NIGHT_YES) ? true : false;
	}
}
