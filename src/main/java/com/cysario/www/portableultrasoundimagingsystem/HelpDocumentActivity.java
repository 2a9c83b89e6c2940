/*
 * Shows a single static help image, R.mipmap.help, in the documentHelp view, with no further
 * interaction.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.os.Bundle;
import android.widget.ImageView;

import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

public class HelpDocumentActivity extends BaseActivity {

    private ImageView documentImage = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help_document);

        documentImage = (ImageView) findViewById(R.id.documentHelp);

        documentImage.setImageResource(R.mipmap.help);
    }

}
