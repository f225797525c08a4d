/*
 * Holds the app's single socket connection and routes server lines: the SocketConnect method
 * starts a SocketConnect on its own thread with a TestSocketCallback that posts each line to
 * mhandler. mhandler picks by the first comma field: "l" lines go to the UI handler, "u" rows are
 * stored through YPLocal, and "g" rows update or add ships in UserModel, store them through
 * ShipLocal and notify the map handler. The handlers and context must be set before lines of those
 * kinds arrive.
 */
package com.galmezo.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.galmezo.db.ShipLocal;
import com.galmezo.db.YPLocal;
import com.galmezo.model.ShipModel;
import com.galmezo.model.UserModel;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class YPScoket {
	public static final String HOST = "203.0.113.10"; //服务器IP地址
	public static final int PORT = 50001;
	private Context		   contextMain;
	private static YPScoket instance = new YPScoket();
	private static final String TAG = "SocketConnectTestActivity";

    private SocketConnect connect;
    private TestSocketCallback callback;

	private Handler handlerUI;
	private Handler handlerMap;
	private YPScoket(){}
	
    public static YPScoket getInstance(){
    	return instance;
    }

    public void setHandler(Handler handler){
        this.handlerUI = handler;
    }
    public void setHandlerMAP(Handler handler){
        this.handlerMap = handler;
    }
    
    public void setContext(Context context){
        this.contextMain = context;
    }
    
    //创建连接socket的handler
	private Handler mhandler = new Handler(){
	    @Override
	    public void handleMessage(Message msg) {
	    	super.handleMessage(msg);
			Log.i(TAG, "handleMessage----");
			String msgStr = (String) msg.obj;
	    	String[] strArray = convertStrToArray(msgStr);//接收包第一个元素
	    	String noticeType = strArray[0];
	    	if(noticeType.equals("l")){
	            Message msg2 = handlerUI.obtainMessage();
	            msg2.what = 1;	
	            // Passes the raw fields; the last keeps the trailing newline, e.g. "l,a,b\n" gives
	            // {"l","a","b\n"}.
	            msg2.obj = strArray;
	            handlerUI.sendMessage(msg2);

	    	}else if(noticeType.equals("u")){
				// The message is one line, so the list holds at most one row, and none when it has
				// six or fewer fields.
				List<String[]> listUG = ugStrToArray(msgStr);
		    	for(String[] arrStr:listUG){
		        	YPLocal clsData = YPLocal.getInstance();
		        	// dbinit runs before every insert, with the context from setContext.
		        	clsData.dbinit(contextMain);
		        	clsData.insertData(arrStr);
		    	}
				    	
	    	}else if(noticeType.equals("g")){
				List<String[]> listUG = ugStrToArray(msgStr);
				for(String[] arrStr:listUG){
					// Only rows whose second field is 2 and that have at least nine fields are
					// used; a non-numeric second field throws NumberFormatException.
					if(Integer.valueOf(arrStr[1]) == 2&&arrStr.length>8){
						boolean isNewData = true;
						for(ShipModel ship:UserModel.getInstance().getShipData()){
							// Ships match by MMSI as integers, so "0412" and "412" are the same
							// ship.
							if(Integer.valueOf(ship.getMmsi()).equals(Integer.valueOf(arrStr[3]))){
								isNewData = false;
							
								ship.setTN(arrStr[1]);
								ship.setDwDate(arrStr[2]);
								ship.setMmsi(arrStr[3]);
								ship.setTHAO(arrStr[4]);
								ship.setAislat(arrStr[5]);
								ship.setAislong(arrStr[6]);
								ship.setSog(arrStr[7]);
								ship.setCog(arrStr[8]);
								
	    	                	ShipLocal mShipLocal = ShipLocal.getInstance();
	    	                	mShipLocal.dbinit(contextMain);
	    	                	mShipLocal.insertData(ship);
	    	                	
	    	                	// what 2 marks an updated existing ship; what 1 below marks a
	    	                	// newly added one.
	    	                	Message msg2 = handlerMap.obtainMessage();
	    	                	msg2.what = 2;	
	    		        		msg2.obj = ship;
	    		        		handlerMap.sendMessage(msg2);
	    	                	// Stops at the first match; later rows of the same packet still go on.
	    	                	break;
							}
						}
						// Reached only when no listed ship had this MMSI; adding it to the shared
						// list lets later rows update it instead.
						if(isNewData == true){
	                    	Log.i("-------11123------", msgStr);

							ShipModel subShip = new ShipModel();
	    	                subShip.setTN(arrStr[1]);
	    	                subShip.setDwDate(arrStr[2]);
	    	                subShip.setMmsi(arrStr[3]);
	    	                subShip.setTHAO(arrStr[4]);
	    	                subShip.setAislat(arrStr[5]);
	    	                subShip.setAislong(arrStr[6]);
	    	                subShip.setSog(arrStr[7]);
	    	                subShip.setCog(arrStr[8]);
	                        UserModel.getInstance().getShipData().add(subShip);
	                        
		                	ShipLocal mShipLocal = ShipLocal.getInstance();
		                	mShipLocal.dbinit(contextMain);
		                	mShipLocal.insertData(subShip);
		                	
	                        Message msg2 = handlerMap.obtainMessage();
	                        msg2.what = 1;	
	            		    msg2.obj = subShip;
	                		handlerMap.sendMessage(msg2);
						}
	    	        		
					}

				}

	    	}
	    }
	 };
	 
	    /**
		 * @Description: 将字符串按","拆分为数组
		 * @param str
		 * @return 拆分后的数组
		 */
		public static String[] convertStrToArray(String str){
			String[] strArray = null;
			strArray = str.split(","); // 拆分字符为"," ,然后把结果交给数组strArray
			return strArray;
		}
		
		public static List<String[]> ugStrToArray(String str){
	        List<String[]> dataReturn = new ArrayList<String[]>();
	        String[] msgArray = null;
	        msgArray = str.split("\n"); // 拆分字符为"\n" ,然后把结果交给数组msgArray
	        for(String msgStr:msgArray){
	    		String[] strArray = msgStr.split(",");
	    		// Rows with six or more fields are kept; shorter ones, blank lines included, are
	    		// skipped.
	    		if(strArray.length>5){
	    			dataReturn.add(strArray);
	    		}
	        }
			return dataReturn;
		}
    //连接socket
    public void SocketConnect(){
    	Log.i(TAG, "SocketConnect----");
		// Only the first call creates the callback and the connection thread; later calls do
		// nothing until socketClose clears connect.
		if (connect == null) {  
			callback = new TestSocketCallback(mhandler); 
			connect = new SocketConnect(callback);  
            // The host can be overridden through the yupai.host system property; the port is
            // fixed.
            connect.setRemoteAddress(System.getProperty("yupai.host", HOST), PORT);  
            new Thread(connect).start();  
        } 
    }
	
    //socket 发送
	public void socketSend(String sendMsg) {
    	Log.i(TAG, "socketSend----");

		if (connect != null) {  
                    // Sent in GB2312, as replies are decoded; nothing is sent when not connected.
                    connect.send(sendMsg.getBytes(Charset.forName("gb2312")));  
        }  
    }  

    private void socketClose(){
    	Log.i(TAG, "socketClose----");
    	// Clearing connect lets a later SocketConnect call build a fresh connection.
    	if(connect != null){
    		connect.disconnect();
    		connect = null;
    	}
    }
}
