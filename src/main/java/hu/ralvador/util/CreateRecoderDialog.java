/*
 * Builds the recording dialog through CreateDialog with only a Stop button, because the empty
 * negative text leaves the other button out; the stop listener has to dismiss the dialog itself.
 */
package hu.ralvador.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;

/**
 * Shown while a voice note records; its one button runs the listener that stops the recording.
 */
public class CreateRecoderDialog {

    public static AlertDialog create(Activity activity, View.OnClickListener stopListener) {
        return CreateDialog.create(activity, "Stop", stopListener, "", null,
                "VOICE RECORD", "Recording a voice note...");
    }
}
