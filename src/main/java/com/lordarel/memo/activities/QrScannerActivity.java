/*
 * Gets a code either by scanning a QR code with the camera or by typing it, and returns that code
 * to the calling activity. The reader view is built in code and added to the holder layout, with
 * this activity as its read listener. The camera runs only between onResume and onPause. Both the
 * scan callback and the submit button go through sendResult, which sets the result and closes the
 * screen.
 */
package com.lordarel.memo.activities;

import android.content.Intent;
import android.graphics.PointF;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.dlazaro66.qrcodereaderview.QRCodeReaderView;
import com.lordarel.memo.R;
import com.lordarel.memo.dialogs.ToastMessages;

public class QrScannerActivity extends BaseActivity implements QRCodeReaderView.OnQRCodeReadListener, View.OnClickListener {

    private QRCodeReaderView mydecoderview;
    private RelativeLayout mQrHolderLayout;

    private EditText mEditTextQrCode;
    private Button mSubmitButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_scanner);

        mydecoderview = new QRCodeReaderView(this);
        mQrHolderLayout = (RelativeLayout)findViewById(R.id.qr_layout);
        mEditTextQrCode=(EditText)findViewById(R.id.editText6);
        mSubmitButton=(Button)findViewById(R.id.button11);
        mSubmitButton.setOnClickListener(this);
        mQrHolderLayout.addView(mydecoderview);

        // Use this function to enable/disable decoding
        mydecoderview.setOnQRCodeReadListener(this);
        mydecoderview.setQRDecodingEnabled(true);
        // The interval is given in milliseconds, so 2000L means two seconds.
        mydecoderview.setAutofocusInterval(2000L);
        // Use this function to enable/disable Torch
        mydecoderview.setTorchEnabled(true);

        // Use this function to set front camera preview
        mydecoderview.setFrontCamera();

        // Use this function to set back camera preview
        mydecoderview.setBackCamera();
    }

    // Called when a QR is decoded
    // "text" : the text encoded in QR
    // "points" : points where QR control points are placed
    @Override
    public void onQRCodeRead(String text, PointF[] points) {
        sendResult(text);
    }


    @Override
    public void onResume() {
        super.onResume();
        // The camera starts here and stops in onPause, so it is held only while the screen is in
        // the foreground.
        mydecoderview.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        mydecoderview.stopCamera();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

            case R.id.button11:
                String code =mEditTextQrCode.getText().toString();
                // An empty entry is not returned. A toast is shown instead and the screen stays
                // open for another try.
                if(code !=null && !code.isEmpty()){
                    sendResult(code);
                }else {
                  ToastMessages.printToastMessages(this,getString(R.string.qr_not_valid));
                }
                break;
                default:
                    break;
        }

    }

    /**
     * The caller reads the code under the "qr_code" key with RESULT_OK, and finish() closes the
     * scanner straight after the result is set.
     */
    public void sendResult(String code) {
        Intent data=new Intent();
        data.putExtra("qr_code", code);
        setResult(RESULT_OK, data);
        finish();
    }
}
