/*
 * Lets the user pick a dialing mode from a radio group and stores it as the int "call_type"
 * through SharePreferce. init reads the stored value to check the matching button, then listens
 * for changes and writes the constant that belongs to the checked button id.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.bralevo.R;
import com.bralevo.util.SharePreferce;

public class CallSettingActivity extends BaseActivity {

	private RadioGroup mRadioGroup;
    /**
     * Each constant is also read back as a child position in rg_calltype, so constant N must be
     * child N for the saved choice to be checked again.
     */
    public static final int RADIO_SMART_DIAL = 0;
    public static final int RADIO_DEFAULT_DIRECT = 1;
    public static final int RADIO_DEFAULT_CALLBACK = 2;
    public static final int RADIO_YOURSELF_CHOICE = 3;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_setting_layout);
        setMidTitle(getResources().getString(R.string.dialing_smart));
        addBackListener();
        
        init();
    }
    
    private void init() {
    	// With nothing stored, the default RADIO_DEFAULT_CALLBACK is selected, and the value is used
    	// as a child index.
    	int callType = SharePreferce.getInstance(getApplicationContext()).getInt("call_type", RADIO_DEFAULT_CALLBACK);

		mRadioGroup = (RadioGroup)findViewById(R.id.rg_calltype);
		// The button is checked before the listener is attached, so restoring the saved choice
		// does not write it back.
		mRadioGroup.check(mRadioGroup.getChildAt(callType).getId());

		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.radio_smart_dial:
					SharePreferce.getInstance(getApplicationContext()).setCache("call_type", RADIO_SMART_DIAL);
					break;
				case R.id.radio_default_direct:
					SharePreferce.getInstance(getApplicationContext()).setCache("call_type", RADIO_DEFAULT_DIRECT);
					break;
				case R.id.radio_default_callback:
					SharePreferce.getInstance(getApplicationContext()).setCache("call_type", RADIO_DEFAULT_CALLBACK);
					break;
				case R.id.radio_yourself_choice:
					SharePreferce.getInstance(getApplicationContext()).setCache("call_type", RADIO_YOURSELF_CHOICE);
					break;

				// An unknown button id leaves the stored value unchanged.
				default:
					break;
				}
			}
		});
	}
}
