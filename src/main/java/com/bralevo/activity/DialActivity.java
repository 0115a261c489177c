/*
 * Hosts two tab fragments, a call-record list and a contact list, in one container and switches
 * between them from a radio group. onCreate stores the instance in a static field and finds the
 * views. It then shows the first tab before attaching the checked-change listener, so the start-up
 * tab does not depend on a checked-change event. Each selectTab call opens a fresh transaction,
 * hides whichever fragments exist, then shows or lazily adds the chosen one under a fixed tag, so
 * each fragment is created once and found again by tag. setLine colours the underline of the
 * active tab.
 */
package com.bralevo.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;

import com.bralevo.R;
import com.bralevo.fragment.BaseFragment;
import com.bralevo.fragment.CallRecordFragment;
import com.bralevo.fragment.MailListFragment;
import com.bralevo.util.SystemContactUtils;

/**
 * 类功能说明： 拨号主页面
 */

public class DialActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Static reference assigned in onCreate so other code can reach the running instance, for
     * example to call refreshData; each new instance overwrites it.
     */
    public static DialActivity dialActivity;

    private View call_line;
    private View mail_line;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private RadioGroup dialRadioGroup;
    private CallRecordFragment callRecordFragment;
    private MailListFragment mailListFragment;
    /**
     * Holds the fragment shown by the most recent selectTab call; it is only assigned within this
     * class.
     */
    private BaseFragment currentFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dial);
        dialActivity = this;
        initView();
        setListener();
        initData();
    }

    private void initView() {
        dialRadioGroup = (RadioGroup) findViewById(R.id.dialRadioGroup);
        call_line = findViewById(R.id.call_line);
        mail_line = findViewById(R.id.mail_line);
    }

    private void setListener() {
    }

    private void initData() {
        // Runs before the listener is attached, so the call tab is shown at start without waiting
        // for a checked-change callback.
        selectTab(0);
        dialRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only these two radio ids map to tabs; any other checked id leaves the shown
                // fragment unchanged.
                switch (checkedId) {
                    case R.id.callRadioButton:
                        selectTab(0);
                        break;
                    case R.id.mailListRadioButton:
                        selectTab(1);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Hides every tab fragment that has been created, so only the one shown afterwards stays
     * visible; fields still null because that tab was never opened are skipped.
     */
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (callRecordFragment != null) {
            fragmentTransaction.hide(callRecordFragment);
        }
        if (mailListFragment != null) {
            fragmentTransaction.hide(mailListFragment);
        }
    }

    private void selectTab(int item) {
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);

        switch (item) {
            case 0:
                // Looks the fragment up by tag rather than trusting the field, so a fragment the
                // manager already holds, such as one restored after recreation, is reused instead
                // of being added a second time.
                callRecordFragment = (CallRecordFragment) fragmentManager.findFragmentByTag("callRecordFragment");
                if (callRecordFragment != null && callRecordFragment.isHidden()) {
                    fragmentTransaction.show(callRecordFragment);
                }
                if (callRecordFragment == null) {
                    callRecordFragment = new CallRecordFragment();
                    fragmentTransaction.add(R.id.dial_container, callRecordFragment, "callRecordFragment");
                }
                currentFragment = callRecordFragment;
                setLine(0);
                break;
            case 1:
                // This tab's tag is "contactFragment", not the field name; the lookup here and the
                // add below must use the same string or a duplicate fragment is added on every
                // switch.
                mailListFragment = (MailListFragment) fragmentManager.findFragmentByTag("contactFragment");
                if (mailListFragment != null) {
                    if (mailListFragment.isHidden()) {
                        fragmentTransaction.show(mailListFragment);
                    }
                } else if (mailListFragment == null) {
                    mailListFragment = new MailListFragment();
                    fragmentTransaction.add(R.id.dial_container, mailListFragment, "contactFragment");
                } else {
                    fragmentTransaction.show(mailListFragment);
                }
                currentFragment = mailListFragment;
                setLine(1);
                break;
        }
        // commitAllowingStateLoss lets the switch commit even after the activity state has been
        // saved, at the cost that this change may be missing if the activity is later restored.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Index 0 paints the call underline orange and the mail underline white; any other value
     * paints the reverse.
     */
    private void setLine(int index) {
        if (index == 0) {
            call_line.setBackgroundColor(getResources().getColor(R.color.main_orange));
            mail_line.setBackgroundColor(getResources().getColor(R.color.white));
        } else {
            mail_line.setBackgroundColor(getResources().getColor(R.color.main_orange));
            call_line.setBackgroundColor(getResources().getColor(R.color.white));
        }
    }

    public void refreshData(){
        // Hands contact refreshing to the utility, passing this activity as its context.
        SystemContactUtils.refreshContectList(this);
    }
}
