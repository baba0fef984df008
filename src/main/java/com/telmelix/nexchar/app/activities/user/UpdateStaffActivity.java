/*
 * Screen that only shows the activity_update_staff layout, with no input handling or network calls
 * of its own.
 */
package com.telmelix.nexchar.app.activities.user;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.telmelix.nexchar.R;

public class UpdateStaffActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_update_staff);
    }
}
