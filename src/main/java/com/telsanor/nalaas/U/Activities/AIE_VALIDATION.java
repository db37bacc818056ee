/*
 * Checks EditText fields in forms. Each check first clears the field's old error, then on failure
 * sets a message on the field and returns false, so the message stays until the next check. The
 * email check trims the text, lets an empty field pass unless required, and otherwise matches
 * Android's email pattern.
 */
package com.telsanor.nalaas.U.Activities;

import android.util.Patterns;
import android.widget.EditText;

/**
 * Form field checks. A failing check puts its message on the field itself and returns false.
 */
public class AIE_VALIDATION {

    private static final String REQUIRED_MSG = "required";
    private static final String EMAIL_MSG = "invalid email";

    public static boolean hasText(EditText editText) {
        String text = editText.getText().toString().trim();
        editText.setError(null);

        if (text.length() == 0) {
            editText.setError(REQUIRED_MSG);
            return false;
        }
        return true;
    }

    public static boolean isEmailAddress(EditText editText, boolean required) {
        String text = editText.getText().toString().trim();
        editText.setError(null);

        // hasText sets the "required" message itself when the field is empty.
        if (required && !hasText(editText)) {
            return false;
        }
        if (text.length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(text).matches()) {
            editText.setError(EMAIL_MSG);
            return false;
        }
        return true;
    }
}
