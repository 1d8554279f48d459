/*
 * Collects a name and passes it on to the cake-list screen. The button rejects an empty entry with
 * a toast; otherwise it starts FramesCakeList with "mode" 0 and the name under "enteredname", the
 * same key MainNameonCakeActivity reads. The static currentActivity points at the live instance
 * and is cleared on destroy only if it still refers to this one.
 */
package com.obvolin.happybirthday.birthdaysongwithname.activities.name;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.obvolin.happybirthday.birthdaysongwithname.R;
import com.obvolin.happybirthday.birthdaysongwithname.activities.FramesCakeList;

public class NameonBdayCake extends AppCompatActivity
{
    private EditText nameInput;
    private Button downloadButton;
    public static Activity currentActivity;

    @SuppressLint("RestrictedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nameonbdaycake);
        currentActivity=NameonBdayCake.this;
        // These calls need a theme that supplies an action bar; they show the up arrow, which
        // onOptionsItemSelected routes to back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Write Name");
        nameInput=findViewById(R.id.entername);
        downloadButton=findViewById(R.id.download);
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name=nameInput.getText().toString();
                // Only the exact empty string is rejected; a name of spaces alone is passed on as
                // typed.
                if(name.equals(""))
                {
                    Toast.makeText(getApplicationContext(), "Please Enter Name", Toast.LENGTH_SHORT ).show();
                }
                else
                {
                    Intent i=new Intent(NameonBdayCake.this, FramesCakeList.class);
                    // Each tap starts a new FramesCakeList, so repeated taps stack several
                    // instances.
                    i.putExtra("mode", 0);
                    i.putExtra("enteredname", name);
                    startActivity(i);
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        if(currentActivity==this)
        {
            currentActivity=null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow acts as back.
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
