/*
 * Events a SocketBase reports: connect, teardown and each received chunk.
 */
package com.galmezo.net;

//建立一个测试回调接口，无论在什么回调的状态下，都将执行相应的操作  
public interface SocketCallback {  
    void connected();  
    void disconnect();  
    void receive(byte[] buffer);  
}
