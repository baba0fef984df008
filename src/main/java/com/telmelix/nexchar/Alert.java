/*
 * Shows a full-screen notice chosen by the "type" string extra of the starting intent, then sends
 * the user onward from its single action button. onCreate binds the views and, for "EmailVerify"
 * or "ProfileLock", overwrites the layout's default texts and image. signInClick reads the button
 * text set there to choose between opening the password-reset web page and returning to
 * LoginActivity.
 */
package com.telmelix.nexchar;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.button.MaterialButton;
import com.telmelix.nexchar.app.activities.LoginActivity;

public class Alert extends AppCompatActivity {
    MaterialButton actionButton;
    TextView messageLabel;
    TextView titleLabel;
    TextView footerLabel;
    ImageView image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        String data = getIntent().getStringExtra("type");
        titleLabel = findViewById(R.id.lbl_title);
        messageLabel = findViewById(R.id.lbl_message);
        actionButton = findViewById(R.id.action_button);
        image=findViewById(R.id.img);
        footerLabel=findViewById(R.id.lbl_footer_text);
        // With no "type" extra, or an unrecognised one, the layout's own texts and image stay as
        // they are.
        if(data!=null) {
            switch (data) {
                case "EmailVerify":
                    titleLabel.setText("Email not verified");
                    image.setImageResource(R.drawable.ic_cross);
                    break;
                case "ProfileLock":
                    titleLabel.setText("Account locked");
                    messageLabel.setText("Too many failed login attempts Account was locked for ten minutes.\u00a0");
                    // signInClick compares against this exact text, so changing it here without
                    // changing it there sends the user to the login screen instead.
                    actionButton.setText("Reset password");
                    footerLabel.setText("Unable to log in? Try to reset your password or contact support.");
                    image.setImageResource(R.drawable.lock);
                    break;
            }
        }
    }

    public void signInClick(View view){
       Intent i;
       if(actionButton.getText().equals("Reset password"))
       {
           i = new Intent(Intent.ACTION_VIEW,Uri.parse("https://www.pos-vendor.example/ForgotPassword"));
       }
       else
       {
           i = new Intent(this, LoginActivity.class);
       }
       startActivity(i);
       // finish runs in both branches, so pressing Back on the next screen does not bring this
       // notice back.
       finish();
    }
}
