/*
 * Sends an exchanged ticket to a phone number typed or prefilled in mPhoneEdit. onCreateComplete
 * prefills the number from the extras and creates the presenter; each click of the send button
 * trims the text and calls sendTicket with the record id. The answer, success, failure or an error
 * message, is written into mResult. An offline user gets a toast and the page closes. No format
 * check is made here, so any non-empty text is sent.
 */
package com.renrofen.plugin.usercenter.v2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renrofen.libs.util.ToastUtil;
import com.renrofen.plugin.usercenter.BaseActivity;
import com.renrofen.plugin.usercenter.v2.presenter.PhoneNumberPersenterK;
import com.renrofen.plugin.usercenter.v2.presenter.PhoneNumberView;

import org.jetbrains.annotations.NotNull;

import tv.newtv.plugin.mainpage.R;

/**
 * Sends an exchanged film ticket (extra exchangeRecordId) to a mobile number: the number it was
 * last sent to (exchangePhone) or else the account's (userPhone) is offered, and can be changed.
 */
public class PhoneNumberActivity extends BaseActivity implements PhoneNumberView, View.OnClickListener {

    private EditText mPhoneEdit;
    private TextView mResult;
    private PhoneNumberPersenterK mPresenter;
    private String mExchangeRecordId;

    @Override
    protected void onCreateComplete(Bundle savedInstanceState) {
        super.onCreateComplete(savedInstanceState);
        setContentView(R.layout.activity_phone_number);
        mPhoneEdit = findViewById(R.id.phone_number_edit);
        mResult = findViewById(R.id.phone_number_result);
        findViewById(R.id.phone_number_send).setOnClickListener(this);
        mExchangeRecordId = getIntent().getStringExtra("exchangeRecordId");
        String phone = getIntent().getStringExtra("exchangePhone");
        // exchangePhone is preferred; userPhone is used only when it is null or empty.
        if (TextUtils.isEmpty(phone)) {
            phone = getIntent().getStringExtra("userPhone");
        }
        // With neither number the edit keeps whatever its layout gives.
        if (!TextUtils.isEmpty(phone)) {
            mPhoneEdit.setText(phone);
        }
        mPresenter = new PhoneNumberPersenterK(this);
    }

    @Override
    public void onClick(View v) {
        String phone = mPhoneEdit.getText().toString().trim();
        // A click is ignored when the trimmed number is empty (spaces alone count as empty) or the
        // record id is missing; nothing is shown then.
        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(mExchangeRecordId)) {
            return;
        }
        // Each click issues a new send.
        mPresenter.sendTicket(mExchangeRecordId, phone);
    }

    @Override
    public void sendTicketSuccess(boolean t) {
        // The flag chooses between the success and failure texts.
        mResult.setText(t ? R.string.uc_phone_send_success : R.string.uc_phone_send_failed);
    }

    @Override
    public void sendTicketFails(@NotNull String code, @NotNull String msg) {
        // The server's message is preferred, with the failure text when it is empty.
        mResult.setText(TextUtils.isEmpty(msg) ? getString(R.string.uc_phone_send_failed) : msg);
    }

    @Override
    public void userOffline(@NotNull String message) {
        ToastUtil.showToast(this, message);
        finish();
    }
}
