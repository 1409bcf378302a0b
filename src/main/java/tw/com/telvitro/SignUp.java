/*
 * Reads e-mail, password and name from the signup layout and sends them through a SignUpTask when
 * the create button is tapped. The reply code then leads either to a saved session and a closed
 * screen, or to a toast.
 */
package tw.com.telvitro;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import tw.com.telvitro.data.IdentityStore;
import tw.com.telvitro.parser.RegisterResult;
import tw.com.quickmarklite.R;

/**
 * Registration form, started by ProfileTab for a result. A successful sign-up saves the session
 * and returns RESULT_OK, so the profile tab shows the new account and syncs.
 */
public class SignUp extends Activity implements View.OnClickListener {
    private EditText emailInput;
    private EditText passwordInput;
    private EditText nameInput;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.signup);

        emailInput = (EditText) findViewById(R.id.signup_email);
        passwordInput = (EditText) findViewById(R.id.signup_password);
        nameInput = (EditText) findViewById(R.id.signup_name);
        findViewById(R.id.btn_create).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Each click starts its own SignUpTask, with first argument 3 and the three fields as
        // typed; no field is checked or trimmed here.
        new SignUpTask(this).execute(3, emailInput.getText().toString(),
                passwordInput.getText().toString(), nameInput.getText().toString());
    }

    /* handles the reply of the register request, as ProfileTab does for its own */
    void handleSignUpResult(int action, String result) {
        // parse may return null, so each branch checks for it before reading the code, and a null
        // falls through to the generic failure toast.
        RegisterResult signup = RegisterResult.parse("", result);
        // Only code "00" counts as success. saveLogin stores just the raw reply JSON, and
        // RESULT_OK tells the caller that the sign-up worked.
        if (signup != null && signup.getCode().equals("00")) {
            IdentityStore.saveLogin("", "", result, this);
            setResult(RESULT_OK);
            finish();
        } else if (signup != null && (signup.getCode().equals("14") || signup.getCode().equals("15"))) {
            // Codes "14" and "15" both get the e-mail format message.
            Toast.makeText(this, R.string.msg_email_fmterr, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, R.string.msg_login_fail, Toast.LENGTH_SHORT).show();
        }
    }
}
