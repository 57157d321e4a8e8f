package ir.hi.callernamespeaker.base;

import android.support.v7.app.AppCompatActivity;

/**
 * Application specific Activity.
 */
public class BaseActivity extends AppCompatActivity {
}
