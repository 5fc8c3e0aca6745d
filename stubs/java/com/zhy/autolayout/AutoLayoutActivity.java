// Stand-in for AutoLayout's AutoLayoutActivity: a plain AppCompatActivity (no scaling of layouts to the
// design size).
package com.zhy.autolayout;

import android.support.v7.app.AppCompatActivity;

public class AutoLayoutActivity extends AppCompatActivity {
}
