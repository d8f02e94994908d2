/*
 * An inline error panel with a message and up to three optional buttons, plus a flag that records
 * whether any content has been set. Every message setter, and every button given text, sets the
 * flag. reset clears the message, hides all buttons and only then clears the flag; this order
 * matters because setErrorMessage(null) itself sets the flag to true.
 */
package com.alravik.android.news.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alravik.android.news.R;

public class InlineErrorView extends RelativeLayout 
{
	private Button button1;
	private Button button2;
	private Button button3;
	private TextView textViewError;
	/**
	 * True after any message is set or any button is shown. Only reset clears it.
	 */
	private boolean dataHasBeenSet = false;
	
	public InlineErrorView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init(context);
	}

	public InlineErrorView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init(context);
	}

	public InlineErrorView(Context context) 
	{
		super(context);
		init(context);
	}

    public boolean hasBeenSet() {
    	return dataHasBeenSet;
    }
    
    /**
     * The flag must be cleared last, because setErrorMessage(null) above sets it again.
     */
    public void reset()
    {
    	setErrorMessage(null);
    	configureButton(0, null, null);
    	configureButton(1, null, null);
    	configureButton(2, null, null);

    	dataHasBeenSet = false;
    }
    
	public void setErrorMessage(CharSequence text)
	{
    	textViewError.setText(text);
    	dataHasBeenSet = true;
	}

	public void setErrorMessage(int resId)
	{
    	textViewError.setText(resId);
    	dataHasBeenSet = true;
	}
    
	public void setErrorMessage(CharSequence text, int textColor)
	{
    	textViewError.setText(text);
    	textViewError.setTextColor(textColor);
    	dataHasBeenSet = true;
	}

	public void setErrorMessage(int resId, int textColor)
	{
    	textViewError.setText(resId);
    	textViewError.setTextColor(textColor);
    	dataHasBeenSet = true;
	}
	
    /**
     * Indices 0 to 2 select a button, and any other index does nothing. Null text hides the button
     * and removes its listener without touching the flag. Non-null text, even empty, shows the
     * button and sets the flag.
     */
    public void configureButton(int buttonIndex, CharSequence text, OnClickListener listener)
    {
    	Button button = null;
    	switch(buttonIndex)
    	{
    		case 0:
    			button = button1;
    			break;
    		case 1:
    			button = button2;
    			break;
    		case 2:
    			button = button3;
    			break;
    		default:
    			break;
    	}
    	
    	if (null != button)
    	{
    		if (text != null)
    		{
    			button.setText(text);
    			button.setOnClickListener(listener);
    			button.setVisibility(View.VISIBLE);
    			dataHasBeenSet = true;
    		}
    		else
    		{
    			button.setOnClickListener(null);
    			button.setVisibility(View.GONE);
    		}
    	}
    }
    
    /**
     * getString throws Resources.NotFoundException for an unknown id. A resolved string is never
     * null, so this overload always shows the button.
     */
    public void configureButton(int buttonIndex, int resId, OnClickListener listener)
    {
    	configureButton(buttonIndex, getContext().getString(resId), listener);
    }

    /**
     * Inflates into this view, so the lookups below search the inline_error layout.
     */
    private void init(Context context)
    {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.inline_error, this);
        button1 = (Button)findViewById(R.id.buttonError1);
        button2 = (Button)findViewById(R.id.buttonError2);
        button3 = (Button)findViewById(R.id.buttonError3);
        textViewError = (TextView)findViewById(R.id.textViewError);
    }

}
