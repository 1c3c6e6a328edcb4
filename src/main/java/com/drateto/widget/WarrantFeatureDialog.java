/*
 * Shows a dialog with no title bar and buttons for buy, sell, up to four options and close, naming
 * a warrant by one of two strings from the array it is given. The caller sets the action listeners
 * through the setters and calls setup, which inflates the layout, sizes the text from dp values,
 * and wires each button to pass its click to the matching listener. Each listener is looked up
 * when its button is clicked, not when setup runs. Options 3 and 4 are shown only when trade
 * functions are enabled, and close dismisses the dialog.
 */
package com.drateto.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.drateto.variable.utility.DisplayUtil;
import com.drateto.function.LayoutRes;

public class WarrantFeatureDialog extends Dialog
{

	private Context context;

	private TextView nameView;

	private String firstName;

	private String secondName;

	private Button buyButton;

	private Button sellButton;

	private Button closeButton;

	private Button option1Button;

	private Button option2Button;

	private Button option3Button;

	private Button option4Button;

	private TextView titleView;

	/**
	 * These listeners are read only at click time, so the setters may run before or after setup.
	 * Clicking a button whose listener is still null throws NullPointerException.
	 */
	private android.view.View.OnClickListener onBuyListener;

	private android.view.View.OnClickListener onSellListener;

	private android.view.View.OnClickListener onOption1Listener;

	private android.view.View.OnClickListener onOption2Listener;

	private android.view.View.OnClickListener onOption3Listener;

	private android.view.View.OnClickListener onOption4Listener;

	public WarrantFeatureDialog(Context context)
	{
		super(context);

		this.context = context;
	}

	/**
	 * names needs at least four entries: display 0 shows names[1], display 1 shows names[3], and
	 * any other value leaves the layout's text. Call this before the dialog is shown, and only
	 * once.
	 */
	public void setup (int display, String[] names, boolean tradeFunc)
	{
		// Android requires the window feature to be requested before content is added, so this
		// must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(LayoutRes.dialog_warrant_feature);

		String warrantName = names[0];

		this.firstName = names[1];

		String warrantUnderlyingStockCode = names[2];

		this.secondName = names[3];

		nameView = (TextView)findViewById(ViewIds.text_warrant_name);

		titleView = (TextView)findViewById(ViewIds.title_text);

		buyButton = (Button)findViewById(ViewIds.title_button_buy);

		sellButton = (Button)findViewById(ViewIds.title_button_sell);

		findViewById(ViewIds.trade_function);

		option1Button = (Button)findViewById(ViewIds.button01);

		option2Button = (Button)findViewById(ViewIds.button02);

		option3Button = (Button)findViewById(ViewIds.button03);

		option4Button = (Button)findViewById(ViewIds.button04);

		closeButton = (Button)findViewById(ViewIds.button05);

		if (display == 0)
			nameView.setText(firstName);
		else if (display == 1)
			nameView.setText(secondName);

		// The context must be an Activity for these conversions; the title and name use 20 dp and
		// the option buttons use 18 dp.
		int topTextSizePixle = DisplayUtil.dpToPx((Activity)context, 20);
		int optionTextSizePixle = DisplayUtil.dpToPx((Activity)context, 18);
		// The sizes are already in pixels, so COMPLEX_UNIT_PX keeps them from being scaled a
		// second time.
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTextSizePixle);

		nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, topTextSizePixle);

		option1Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, optionTextSizePixle);
		option2Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, optionTextSizePixle);
		option3Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, optionTextSizePixle);
		option4Button.setTextSize(TypedValue.COMPLEX_UNIT_PX, optionTextSizePixle);
		closeButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, optionTextSizePixle);

		buyButton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				onBuyListener.onClick(v);
			}
		});

		sellButton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				onSellListener.onClick(v);
			}
		});

		option1Button.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				onOption1Listener.onClick(v);
			}
		});

		option2Button.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				onOption2Listener.onClick(v);
			}
		});

		// Without trade functions, options 3 and 4 are hidden with GONE and get no click handlers.
		if (tradeFunc)
		{
			option3Button.setVisibility(View.VISIBLE);
			option4Button.setVisibility(View.VISIBLE);

			option3Button.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					onOption3Listener.onClick(v);
				}
			});

			option4Button.setOnClickListener(new View.OnClickListener()
			{

				public void onClick(View v)
				{
					onOption4Listener.onClick(v);
				}
			});
		}
		else
		{
			option3Button.setVisibility(View.GONE);
			option4Button.setVisibility(View.GONE);
		}

		// Close only dismisses the dialog and uses no caller listener.
		closeButton.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				dismiss();
			}
		});
	}

	/**
	 * Used when option 1 is clicked; it replaces any earlier listener.
	 */
	public void setOnOption1Listener(android.view.View.OnClickListener onOption1Listener)
	{
		this.onOption1Listener = onOption1Listener;
	}

	public void setOnOption4Listener(android.view.View.OnClickListener onOption4Listener)
	{
		this.onOption4Listener = onOption4Listener;
	}

	public void setOnOption2Listener(android.view.View.OnClickListener onOption2Listener)
	{
		this.onOption2Listener = onOption2Listener;
	}

	public void setOnBuyListener(android.view.View.OnClickListener onBuyListener)
	{
		this.onBuyListener = onBuyListener;
	}

	public void setOnSellListener(android.view.View.OnClickListener onSellListener)
	{
		this.onSellListener = onSellListener;
	}

	public void setOnOption3Listener(android.view.View.OnClickListener onOption3Listener)
	{
		this.onOption3Listener = onOption3Listener;
	}

}
