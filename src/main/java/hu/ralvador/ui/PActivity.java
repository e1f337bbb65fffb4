/*
 * Shows one confirmation dialog over an otherwise empty activity and finishes as soon as the
 * dialog is answered, so the caller sees only the result code.
 */
package hu.ralvador.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import hu.ralvador.util.CreateDialog;

/**
 * Step before the settings. It answers SplashActivity with RESULT_OK when the user confirms, and
 * with RESULT_CANCELED on Cancel or Back.
 */
public class PActivity extends AppCompatActivity {
    /**
     * Kept in a field, not a local, because the button listeners created inside the same create
     * call have to reach the dialog to dismiss it.
     */
    private AlertDialog alert;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        alert = CreateDialog.create(this, "Open", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                setResult(RESULT_OK);
                finish();
            }
        }, "Cancel", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alert.dismiss();
                // No setResult here, so the caller receives the default RESULT_CANCELED.
                finish();
            }
        }, "SETTINGS", "Tracking data can be exported or deleted there. Open the settings?");
        // Back cancels the dialog without touching either button; without this listener the
        // activity would stay open with nothing shown.
        alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                finish();
            }
        });
        alert.show();
    }
}
