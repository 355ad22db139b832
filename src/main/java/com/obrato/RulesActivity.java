/*
 * Lists the rules from a string-array resource. The continue button opens the camera screen and
 * finishes this one, so it leaves the back stack.
 */
package com.obrato;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ListView;

import com.obrato.adapter.RulesListAdapter;
import com.obrato.util.SharedPreferenceHelper;

/**
 * Shows the contest rules; its button opens the camera.
 */
public class RulesActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);
        // Runs on every creation of the screen, so it is recorded again whenever the rules are
        // reopened.
        SharedPreferenceHelper.saveLastScreen(this, getClass());
        RulesListAdapter adapter = new RulesListAdapter(this);
        adapter.addAll(getResources().getStringArray(R.array.rules));
        ((ListView) findViewById(R.id.list_view)).setAdapter(adapter);
        findViewById(R.id.continue_button).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(this, CameraActivity.class));
        // Finishing removes the rules from the back stack, so back on the camera screen cannot
        // simply return here.
        finish();
    }
}
