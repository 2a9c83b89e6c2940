/*
 * Shows a fixed software version and the hardware version read from the image engine. The back
 * arrow in the action bar finishes the screen.
 */
package com.cysario.www.portableultrasoundimagingsystem;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.cysario.www.imageengine.ImageEngineCtrl;
import com.cysario.www.portableultrasoundimagingsystem.activity.BaseActivity;

public class SystemInfoActivity extends BaseActivity {
    private TextView softwareLabel;
    private TextView hardwareLabel;
    private TextView softwareVersionView;
    private TextView hardwareVersionView;    //定义硬件版本号
    /**
     * Taken from the engine's GetInstance; it stays null when no engine exists.
     */
    private ImageEngineCtrl imageEngine = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showActionBarBack();
        setContentView(R.layout.activity_system_info);

        softwareLabel = (TextView)findViewById(R.id.TextViewSoft);
        hardwareLabel = (TextView)findViewById(R.id.TextViewHard);
        softwareVersionView = (TextView)findViewById(R.id.SoftWareV);
        hardwareVersionView =(TextView)findViewById(R.id.HardWareV);
        softwareVersionView.setText("1.0");

        imageEngine = ImageEngineCtrl.GetInstance();
        // With no engine, the hardware label keeps its text from the layout.
        if (imageEngine != null) {
            int version[] = imageEngine.getHardWareVersion(); //获取硬件版本号
            // -1 in the first element means no version is available, so the label is left
            // unchanged. Otherwise the first two elements are joined with a dot, e.g. {2, 3} shows
            // "2.3".
            if (version[0] != -1) {
                String version0 = "" + version[0];
                String version1 = "" + version[1];
                String version2 = version0 + "." + version1;
                Log.e("TAG", version2);
                hardwareVersionView.setText(version2); //显示硬件版本号
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The home item is the up arrow enabled by showActionBarBack.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
