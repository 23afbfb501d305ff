/*
 * A counter widget: a number shown between an add button and a subtract button. By default a click
 * only reports the current number to NumberListener without changing it, so the listener must call
 * setNumber itself. The max and min bounds apply only in btnAddOnClick and btnSubOnClick;
 * setNumber stores any value unchecked.
 */
package com.zenvitia.caoqiaocommunity.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvitia.caoqiaocommunity.R;

public class AddAndSubView extends LinearLayout {
    private static final String TAG = "AddAndSubView";

    private TextView tvCounter;
    private ImageButton btnAdd, btnSub;
    /**
     * Each mutator writes this value to tvCounter as well, keeping the display in step.
     */
    private int number;

    /**
     * The default range is 0 to 99 inclusive.
     */
    private int maxNumber = 99;// 默认最大值
    private int minNumber = 0;

    private NumberListener listener;

    public interface NumberListener{
        void add(int number);
        void sub(int number);
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
        tvCounter.setText(Integer.toString(this.number));
    }

    /**
     * Throws NumberFormatException for non-numeric input. The text is shown as given, so "007"
     * stores 7 but displays "007".
     */
    public void setNumber(String number){
        this.number = Integer.valueOf(number);
        tvCounter.setText(number);
    }

    public void setMaxNumber(int number) {
        maxNumber = number;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    public void setMinNumber(int number) {
        minNumber = number;
    }

    public int getMinNumber() {
        return minNumber;
    }

    public AddAndSubView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflating into this attaches the layout's children directly to this LinearLayout, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_add_and_sub, this);
        tvCounter = (TextView) findViewById(R.id.tv_counter_asview);
        btnAdd = (ImageButton) findViewById(R.id.btn_add_asview);
        btnSub = (ImageButton) findViewById(R.id.btn_sub_asview);

        // Reports the number unchanged; it does not increment.
        btnAdd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.add(number);
                }
            }
        });
        btnSub.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.sub(number);
                }
            }
        });

        number = 0;
        tvCounter.setText(Integer.toString(number));
    }

    /**
     * A non-null handler replaces the NumberListener callback on this button. Passing null does
     * not install anything and instead runs one bounded increment immediately.
     */
    public void setAddListener(View.OnClickListener onClickListener){
        if (onClickListener != null) {
            btnAdd.setOnClickListener(onClickListener);
        } else {
            btnAddOnClick();
        }
    }

    public void setSubListener(View.OnClickListener onClickListener){
        if (onClickListener != null) {
            btnSub.setOnClickListener(onClickListener);
        } else {
            btnSubOnClick();
        }
    }

    private void btnAddOnClick(){
        // At the default max of 99 the count stays 99, but the log line is still written.
        if (number < maxNumber) {
            ++number;
            tvCounter.setText(Integer.toString(number));
        }
        Log.d(TAG, "Add -> onClick !");
    }

    private void btnSubOnClick(){
        // At the default min of 0 the count stays 0; only values above minNumber go down by one.
        if (number > minNumber) {
            --number;
            tvCounter.setText(Integer.toString(number));
        }
        Log.d(TAG, "Sub -> onClick !");
    }

    public void setListener(NumberListener listener){
        this.listener = listener;
    }

}
