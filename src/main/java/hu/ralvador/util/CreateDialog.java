/*
 * Builds an AlertDialog whose buttons sit in a right-aligned LinearLayout set as its custom view,
 * not in the builder's button slots. The dialog is returned unshown, so callers must show it
 * themselves.
 */
package hu.ralvador.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Builds a dialog whose buttons are views of its own layout, so their listeners dismiss it
 * themselves. A button with empty text is left out.
 */
public class CreateDialog {

    public static AlertDialog create(Activity activity, String positiveText, View.OnClickListener positiveListener,
                                     String negativeText, View.OnClickListener negativeListener,
                                     String title, String message) {
        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        // The negative button is added first, so with END gravity the positive button ends up
        // rightmost.
        addButton(buttons, negativeText, negativeListener);
        addButton(buttons, positiveText, positiveListener);

        return new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setView(buttons)
                .create();
    }

    private static void addButton(LinearLayout buttons, String text, View.OnClickListener listener) {
        // text must not be null, because isEmpty is called on it; when the text is empty the
        // listener is never used and may be null, as CreateRecoderDialog passes.
        if (!text.isEmpty()) {
            Button button = new Button(buttons.getContext());
            button.setText(text);
            button.setOnClickListener(listener);
            buttons.addView(button);
        }
    }
}
