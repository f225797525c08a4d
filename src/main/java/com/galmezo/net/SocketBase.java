/*
 * Wraps one TCP client socket: connect opens it with a timeout and wraps its streams, write sends
 * raw bytes, read blocks and hands each received chunk to the SocketCallback, and disConnect tears
 * it all down. write and read do nothing until connect has succeeded.
 */
package com.galmezo.net;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;

/*********创建最核心的管理类***********/
public class SocketBase {  
  
    private static final int BUF_SIZE = 1024 * 10;  
    private DataOutputStream out;  
    private DataInputStream in;  
    private Socket mSocket ;  
    private SocketCallback callback;  
    /**
     * Milliseconds, used only as the connect timeout, so setTimeOut must be called before connect.
     */
    private int timeout = 30 * 1000;  
      
    public SocketBase(SocketCallback callback) {  
        this.callback = callback;  
    }  
    public void setTimeOut(int timeout){  
        this.timeout = timeout;  
    }  
      
    /** 
     * 连接服务器方法 
     * @param host ip地址 
     * @param port 端口号 
     * @throws Exception 
     */  
    public void connect(String host, int port) throws Exception{  
        mSocket = new Socket();
        // Disables Nagle's algorithm so short writes leave at once instead of being batched.
        mSocket.setTcpNoDelay(true);//设置立即发送  
        SocketAddress socketAddress = new InetSocketAddress(host, port);  
        // Blocks up to timeout; on failure the exception propagates, the streams stay null and
        // connected is not called.
        mSocket.connect(socketAddress, timeout);  
  
        if(mSocket.isConnected()){  
            out = new DataOutputStream(mSocket.getOutputStream());  
            in = new DataInputStream(mSocket.getInputStream());  
            callback.connected();  
        }  
    }  
      
    /** 
     * 断开连接 
     */  
    public void disConnect(){  
        try {  
            if(mSocket!=null){  
                if(!mSocket.isInputShutdown()){  
                    mSocket.shutdownInput();  
                }  
                  
                if(!mSocket.isOutputShutdown()){  
                    mSocket.shutdownOutput();  
                }  
                  
                if(out!=null)  
                    out.close();  
                if(in!=null)  
                    in.close();  
                mSocket.close();  
            }  
        } catch (Exception e) {  
            e.printStackTrace();  
        }finally{  
            // Runs even with no socket or after closing threw, so each call fires disconnect once
            // and leaves the object ready for a new connect.
            callback.disconnect();  
            out = null;  
            in = null;  
            mSocket = null;  
        }  
    }  
  
    /** 
     * 发送字节流数据 
     * @param buffer 要发送的字节流 
     * @return 成功:true; 失败:false; 
     * @throws IOException 
     */  
    public boolean write(byte[] buffer) throws IOException {  
        boolean flag = false;  
        // Returns false without sending for a null or empty buffer or before connect; write errors
        // propagate.
        if (buffer != null && buffer.length > 0 && out != null) {  
            out.write(buffer);  
            out.flush();  
            flag = true;  
        }  
        return flag;  
    }  
  
    /** 
     * 读取服务器返回数据并交由callback处理 
     * @throws IOException 
     */  
    public void read() throws IOException {
        if (in != null) {  
            byte[] buffer = new byte[BUF_SIZE];  
            while (true) {
                int length = in.read(buffer);  
                if (length > 0) {  
                    byte[] readed = new byte[length];  
                    // The read buffer is reused, so each chunk is copied to an exact-size array
                    // before it is handed over, e.g. 7 bytes read gives a 7-byte array.
                    System.arraycopy(buffer, 0, readed, 0, length);  
                    callback.receive(readed);  
                }else{  
                    break;  
                }  
            }  
        }  
    }  
}
