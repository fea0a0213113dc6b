// Stand-in for the offer wall, an ad service: a plain screen that says what it stands for.
package com.synoria.wall.Wall6BlueOceanTrial;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class AdWall extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.adwall_text);
        setContentView(text);
    }
}
