package com.renrofen.plugin.usercenter.v2.member;

import android.os.Bundle;
import android.widget.TextView;

import com.renrofen.plugin.usercenter.BaseActivity;

import tv.newtv.plugin.mainpage.R;

/**
 * Agreement and introduction texts of the user centre, chosen by the extras: isUser (user
 * agreement, from the login page), isVipRecommend (VIP privileges, from the head block), isTx
 * (Tencent VIP agreement) or else the VIP service agreement of product newtvProductId (member
 * centre).
 */
public class MemberAgreementActivity extends BaseActivity {

    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_member_agreement);
        TextView title = findViewById(R.id.agreement_title);
        TextView content = findViewById(R.id.agreement_content);
        int titleRes;
        int contentRes;
        if (getIntent().getBooleanExtra("isUser", false)) {
            titleRes = R.string.uc_agreement_user_title;
            contentRes = R.string.uc_agreement_user_content;
        } else if (getIntent().getBooleanExtra("isVipRecommend", false)) {
            titleRes = R.string.uc_agreement_vip_recommend_title;
            contentRes = R.string.uc_agreement_vip_recommend_content;
        } else if (getIntent().getBooleanExtra("isTx", false)) {
            titleRes = R.string.uc_agreement_tx_title;
            contentRes = R.string.uc_agreement_tx_content;
        } else {
            titleRes = R.string.uc_agreement_vip_title;
            contentRes = R.string.uc_agreement_vip_content;
        }
        title.setText(titleRes);
        content.setText(contentRes);
        // The text scrolls with the remote's up/down keys.
        content.requestFocus();
    }
}
