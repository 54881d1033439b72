package ir.beldavik.bam;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import ir.beldavik.bam.utils.PrefsManager;

/**
 * Stand-in for the app's sign-in service (which can't be had): a user id field. A non-empty id
 * logs that user in (LOGGED and USER_COLUMN_USER_ID in prefs) and closes the screen; an empty one
 * shows an error on the field.
 */
public class LoginActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        EditText userId = findViewById(R.id.user_id);
        Button login = findViewById(R.id.login_button);
        login.setOnClickListener(v -> {
            String id = userId.getText().toString().trim();
            if (id.isEmpty()) {
                userId.setError(getString(R.string.login_user_id_empty));
                return;
            }
            PrefsManager prefs = new PrefsManager(getApplicationContext());
            prefs.put("LOGGED", true);
            prefs.put("USER_COLUMN_USER_ID", id);
            finish();
        });
    }
}
