/*
 * An activity with no code of its own; it only inherits AppCompatActivity.
 */
package hu.ralvador.ui;

import android.support.v7.app.AppCompatActivity;

public class LoginActivity extends AppCompatActivity {
}
