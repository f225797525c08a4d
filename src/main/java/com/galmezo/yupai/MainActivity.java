/*
 * Login screen: the button checks the account and password, saves them in the "person"
 * preferences, points YPScoket at uiHandler, connects and sends one comma-separated "L" line
 * ending in CRLF. The reply comes back through uiHandler, which opens the map screen or shows an
 * error toast. onCreate fills both fields from the same preferences, so the last values typed are
 * shown on the next launch.
 */
package com.galmezo.yupai;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galmezo.net.YPScoket;

public class MainActivity extends Activity {
    private YPScoket ypS = YPScoket.getInstance();
    private Handler uiHandler = new Handler() {

        public void handleMessage(Message msg) {
            // Expects msg.obj to be a String[] with at least two entries; entry 1 equal to "1"
            // counts as a successful login, and any other value shows the error toast.
            if (((String[]) msg.obj)[1].equals("1")) {
                MainActivity.this.ypS.socketSend("u,0,\r\n");
                MainActivity.this.startActivity(new Intent(MainActivity.this, map.class));
                // finish() takes the login screen off the back stack, so leaving the map does not
                // come back here.
                MainActivity.this.finish();
                return;
            }
            MainActivity.this.showInfo("密码错误");
        }
    };
    private View.OnClickListener myOnClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            TextView userView = MainActivity.this.findViewById(R.id.username);
            TextView pswView = MainActivity.this.findViewById(R.id.keyword);
            if (userView.getText().toString().length() == 0) {
                MainActivity.this.showInfo("请输入您的账号");
            } else if (pswView.getText().toString().length() < 6) {
                MainActivity.this.showInfo("密码不能低于6位!");
            } else {
                SharedPreferences preferences = MainActivity.this.getSharedPreferences("person", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("User", userView.getText().toString());
                editor.putString("Psw", pswView.getText().toString());
                editor.commit();
                // Handler and context are set before connecting and sending so the login reply is
                // handed to uiHandler.
                MainActivity.this.ypS.setHandler(MainActivity.this.uiHandler);
                MainActivity.this.ypS.setContext(MainActivity.this);
                MainActivity.this.ypS.SocketConnect();
                MainActivity.this.ypS.socketSend("L," + userView.getText().toString() + "," + pswView.getText().toString() + ",\r\n");
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.login).setOnClickListener(this.myOnClickListener);
        TextView userView = findViewById(R.id.username);
        TextView pswView = findViewById(R.id.keyword);
        SharedPreferences sharedPreferences = getSharedPreferences("person", MODE_PRIVATE);
        userView.setText(sharedPreferences.getString("User", ""));
        pswView.setText(sharedPreferences.getString("Psw", ""));
    }

    private void showInfo(String smsg) {
        Toast.makeText(this, smsg, Toast.LENGTH_SHORT).show();
    }
}
