/*
 * Shows a two-second splash screen: onCreate hides the title bar and starts BluetoothLEService,
 * and initViews posts message code 1 to a WelcomeHandler built with this activity, which receives
 * it after delayMillis.
 */
package lvbu.wang.spain.lvbuforeignmobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.concurrent.TimeUnit;

import lvbu.wang.spain.lvbuforeignmobile.R;
import lvbu.wang.spain.lvbuforeignmobile.core.BaseActivity;
import lvbu.wang.spain.lvbuforeignmobile.services.BluetoothLEService;

public class WelcomeActivity extends BaseActivity {
    Handler handler=new 
WelcomeHandler(this); 
    //欢迎持续时间
    private static long delayMillis = TimeUnit.SECONDS.toMillis(2);
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        titleBar.setVisibility(View.GONE);
        
        startService(new Intent(this, BluetoothLEService.class));
    }
    
    
    @Override
    protected void initViews() {
        //发送欢迎信息
        sendSplashMessage();
    }
    
    
    private void sendSplashMessage() {
        Message message = new Message();
        message.what = 1;
        // Delivers the message after delayMillis, which is 2000 ms from
        // TimeUnit.SECONDS.toMillis(2); a new Message is built on each call, so a second call
        // queues a second message.
        handler.sendMessageDelayed(message, delayMillis);
    }
    
}
