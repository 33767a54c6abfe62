/*
 * Gates a settings screen behind a passphrase entered in a dialog. The constructor inflates the
 * layout, stretches the window to full width and wires both buttons to onClick. Confirm hashes the
 * trimmed input and, if it matches the key decoded once when the class loads, opens
 * ShowAppInfoActivity and closes itself. Cancel just dismisses, and a blank or wrong entry only
 * shows a toast and leaves the dialog open for another try.
 */
package cn.pelderix.meetoftuhao.module.setting;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.pelderix.meetoftuhao.R;
import cn.pelderix.meetoftuhao.StringHelper;

import frame.storage.Hasher;

public class PassComparisonDialog extends Dialog implements View.OnClickListener {
    /**
     * Decoded once when the class is initialised and shared by every dialog instance.
     */
    private static final String passKey = StringHelper.decode("");
    private EditText passInput;
    private Button cancelButton;
    private Button confirmButton;

    public PassComparisonDialog(Activity activity) {
        super(activity, R.style.Dialog);
        this.setContentView(R.layout.yh_setting_pass_comparison_dialog);
        Window window = this.getWindow();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the dialog spans the screen width and
        // takes its height from the content.
        window.setLayout(-1, -2);
        this.initViews();
    }

    private void initViews() {
        passInput = this.findViewById(R.id.yh_setting_pass_comparison_edit);
        cancelButton = this.findViewById(R.id.yh_setting_pass_comparison_cancel);
        confirmButton = this.findViewById(R.id.yh_setting_pass_comparison_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.yh_setting_pass_comparison_cancel:
                this.dismiss();
                break;
            case R.id.yh_setting_pass_comparison_confirm:
                String pass = passInput.getText().toString().trim();
                // Trimming first means input made only of spaces counts as empty; the 0 duration
                // is Toast.LENGTH_SHORT.
                if (TextUtils.isEmpty(pass)) {
                    Toast.makeText(getContext(), StringHelper.decode(""), 0).show();
                    return;
                }
                // the entered text is hashed twice and compared with the stored key
                if (passKey.equalsIgnoreCase(Hasher.hash(Hasher.hash(pass, true)))) {
                    Intent in = new Intent(getContext(), ShowAppInfoActivity.class);
                    this.getContext().startActivity(in);
                    // Dismissed after the start is requested so the dialog does not stay over the
                    // calling screen.
                    this.dismiss();
                } else {
                    Toast.makeText(getContext(), StringHelper.decode(""), 0).show();
                }
                break;
        }
    }
}
