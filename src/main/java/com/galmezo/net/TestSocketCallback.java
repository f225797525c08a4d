/*
 * Turns received byte chunks into GB2312 text lines and posts each complete line to the given
 * Handler as message what 1, while connect and disconnect only log running counts. Partial lines
 * wait in pending until their newline arrives.
 */
package com.galmezo.net;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

//建立一个测试回调接口，无论在什么回调的状态下，都将执行相应的操作  
public class TestSocketCallback implements SocketCallback {
	    private Handler handler;
	    private static final String TAG = "TestSocketCallback";  
	  
	    private int connecteTimes = 0;  
	    private int disconnecteTimes = 0;  
	    /**
	     * Bytes after the last line end received, kept until the rest of their line arrives.
	     */
	    private ByteArrayOutputStream pending = new ByteArrayOutputStream();

	    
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
	    	Log.i(TAG, "socket接收到了数据，请进行处理——————"+new String(buffer));
	    	pending.write(buffer, 0, buffer.length);
	    	byte[] received = pending.toByteArray();
	    	pending.reset();
	    	int start = 0;
	    	// Scans for each newline byte; e.g. chunks "a,1\nb," then "2\n" post "a,1\n" first,
	    	// keep "b,", then post "b,2\n".
	    	for (int end = 0; end < received.length; end++) {
	    		if (received[end] != '\n') continue;
            Message msg = handler.obtainMessage();
            msg.what = 1;		  
			 try {
				 // Each posted line includes its trailing newline.
				 msg.obj = new String(received, start, end + 1 - start, "gb2312");
			 } catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			 }
	            handler.sendMessage(msg);  
	            start = end + 1;
	    	}
	    	// Bytes after the last newline, possibly none, go back into pending for the next call.
	    	pending.write(received, start, received.length - start);
	        }
	}
