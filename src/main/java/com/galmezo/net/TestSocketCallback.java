package com.galmezo.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.UnsupportedEncodingException;

//建立一个测试回调接口，无论在什么回调的状态下，都将执行相应的操作  
public class TestSocketCallback implements SocketCallback {
	    private Handler handler;
	    private static final String TAG = "TestSocketCallback";  
	  
	    /**
	     * These counters are only logged, and go up by one per callback.
	     */
	    private int connecteTimes = 0;  
	    private int disconnecteTimes = 0;  

	    
	    public TestSocketCallback(Handler handler) {  
	        super();  
	        this.handler = handler;
	    }  

	    public void connected() {
	    	Log.i(TAG, "socket已经连接上了——————");
	        connecteTimes++;  
	        Log.i(TAG, "第 " + connecteTimes + " 次连接回调");  
	    }  
	    public void disconnect() {
	    	Log.i(TAG, "socket已经断开了——————");
	        disconnecteTimes++;  
	        Log.i(TAG, "第 " + disconnecteTimes + " 次 断开连接 回调");  
	    }  
	    
	  //接收服务器发送的数据
	    public void receive(byte[] buffer) {
	    	// The log decodes with the platform default charset, while the message text uses
	    	// GB2312.
	    	Log.i(TAG, "socket接收到了数据，请进行处理——————"+new String(buffer));
	    	
            Message msg = handler.obtainMessage();
            msg.what = 1;		  
			 try {
				 msg.obj = new String(buffer,"gb2312");
			 } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			 }
	            handler.sendMessage(msg);  
	        }
	}
