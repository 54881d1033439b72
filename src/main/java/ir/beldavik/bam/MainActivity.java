package ir.beldavik.bam;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The home screen.
 */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
