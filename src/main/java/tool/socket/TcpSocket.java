/*
 * Sends one byte message over a new TCP connection and collects everything the peer returns until
 * it closes the stream. Both directions are logged through SysLog. It returns the reply bytes, or
 * the bytes of "0009" on any failure. connectHost fills the shared fields kkSocket, os and is; run
 * uses them and then calls getSoTimeout, which closes all three.
 */
package tool.socket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;

public class TcpSocket
{
    //是否显示调试信息
    private boolean debug = true;
    
    DataOutputStream os;
    DataInputStream is;
    Socket kkSocket;
    
    byte[] outDataByte;
    
    /**
     * Read timeout in milliseconds (90 s). It is applied only when connectHost opens a socket, so
     * setTimeoutValue must be called before run to take effect.
     */
    int timeoutValue = 90000;
    
    
    public static void main(String[] args)
    {
        TcpSocket tcpSocket = new TcpSocket();    
        
        String testStr = "test";
        System.out.println(tcpSocket.run(testStr.getBytes(), "203.0.113.10", 8765));
        
    }


    
    public void setTimeoutValue(int newValue)
    {
        this.timeoutValue = newValue;
    }
    
    
    /////////////////////////////////////////////////////////////
    //  方法: connectHost
    //  输入: 
    //       ip: 目的IP
    //       port: 目的端口号
    //
    //     返回:
    //       true: 连接目的端口号成功
    //       false: 连接目的端口号失败
    //
    /////////////////////////////////////////////////////////////////

    public boolean connectHost(String ip, int port)
    {
        
        if(debug == true) System.out.println("************* start tcpSocketBean:connectHost(x,x)");
        
        boolean lb_Return = false;
        
        try
        {
            // A null ip or port 0 is rejected without trying to connect.
            if(ip!=null && port!=0)
            {
                kkSocket = new Socket(ip, port);
                kkSocket.setSoTimeout(timeoutValue);
                
                os = new DataOutputStream(kkSocket.getOutputStream());
                is = new DataInputStream(kkSocket.getInputStream());
                
                lb_Return = true;
            }
            else
            {
                if(debug == true)
                {
                    System.out.println("INPUT PARAMETER ERROR");
                    System.out.println("ip: *" + ip + "*");
                    System.out.println("port: *" + port + "*");
                }
            }
        }
        catch(Exception e)
        {
            if(debug == true) e.printStackTrace();
        }

        if(debug == true)
        {
            System.out.println("lb_Return: " + lb_Return);
            System.out.println("************* end tcpSocketBean:connectHost(x,x)");
        }
        
        return lb_Return;
        
        
    }//connectHost
    
    
    /////////////////////////////////////////////////////////////
    //  方法: run
    //  输入: 
    //       inDataByte: 要发送的数据, 字节
    //       ip: 目的IP
    //       port: 目的端口号
    //
    //     返回:
    //       接收到目的端返回的数据
    //       0009: 出现异常
    //
    /////////////////////////////////////////////////////////////////
    
    public byte[] run(byte[] inDataByte, String ip, int port)
    {
        // The current time in milliseconds serves as a connection id, written in both the send and
        // receive log headers so the two entries can be matched.
        long socketNo = System.currentTimeMillis();
        if(debug == true) System.out.println("************* start tcpSocketBean:run(x,x,x)");
         
        String resultData = "0009";
        
        try
        {
            // The literal "未知IP" is refused without connecting. A null ip throws here, is caught,
            // and "0009" is returned.
            if(!ip.equals("未知IP") && connectHost(ip, port))
            {
                SysLog sysLog = new SysLog();
                
                os.write(inDataByte);
                os.flush();
                
                // The request is logged after it has been written and flushed. new String uses the
                // platform default charset.
                sysLog.log(new String(inDataByte), "send", ip, port, socketNo);
                System.out.println("send " + new String(inDataByte));
                
                byte[] tempByte = new byte[8192];
                byte[] tempByte2 = null;
                byte[] totalByte = null;
                // Reading continues until read returns -1, meaning the peer closed its output. A
                // read that exceeds the timeout throws, and any data received so far is discarded
                // in favor of "0009".
                int k = is.read(tempByte);
                int packLen = 0;
                int count = 0;
                while (k >= 0)
                {
                    packLen += k;
                    // The first chunk is copied into both arrays. Each later chunk builds a new
                    // totalByte of size packLen from the previous bytes plus the new ones; e.g.
                    // reads of 5 and then 3 bytes give 8 bytes.
                    if(count == 0)
                    {
                        tempByte2 = new byte[k];
                        totalByte = new byte[k];
                        for (int i = 0; i < k; i++)
                        {
                            tempByte2[i] = tempByte[i];
                            totalByte[i] = tempByte[i];
                        }
                    }
                    else
                    {
                        totalByte = new byte[packLen];
                        for(int i = 0; i < tempByte2.length; i++)
                        {
                            totalByte[i] = tempByte2[i];
                        }
                        for(int i = 0, j = tempByte2.length; i < k; i++, j++)
                        {
                            totalByte[j] = tempByte[i];
                        }
                        tempByte2 = new byte[packLen];
                        for(int i = 0; i < packLen; i++)
                        {
                            tempByte2[i] = totalByte[i];
                        }                        
                    }
                    tempByte = new byte[8192];
                    count++;
                    k = is.read(tempByte);
                    System.out.println("k is " + k);
                }
                // If the first read already returns -1, totalByte is still null, so this line
                // throws and the method returns "0009".
                resultData = new String(totalByte);
                sysLog.log(resultData, "receive", ip, port, socketNo);
                System.out.println("receive " + resultData);
                
                // The finally block still runs after this return, so the connection is closed on
                // success too.
                return totalByte;

            }//if
            else
            {
                // Closing runs again in finally. On the later call kkSocket is already null, and
                // the resulting exception is swallowed inside getSoTimeout.
                this.getSoTimeout();
            }
        }
        catch(Exception e)
        {
            if(debug == true) e.printStackTrace();
            this.getSoTimeout();
        }
        finally
        {
            if(debug == true)
            {
                System.out.println("resultData: " + resultData);
                System.out.println("************* end tcpSocketBean:run(x,x,x)");
            }
            this.getSoTimeout();
        }
        
        return resultData.getBytes();
        
    }//run
    
    
    /**
     * Closes the output stream, the input stream and the socket in that order, then clears
     * kkSocket. Any exception is swallowed, including the one thrown when nothing was ever
     * connected. If an early close throws, the later ones are skipped.
     */
    public void getSoTimeout()
    {
        try
        {
            os.close();
            is.close();
            kkSocket.close();
            
            kkSocket = null;
            
        }
        catch(Exception e)
        {
            
        }
    }    
    
    
}//class
