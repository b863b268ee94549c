package com.nornetec.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * The base of every screen of the app.
 */
public class RazrActivity extends AppCompatActivity {
}
