/*
 * Runs a TCP listener for the discussion feature and keeps the list of connected users. The
 * constructor binds the socket. instance() stores the server as an AppSystem property and starts
 * run() on its own thread. That thread accepts each connection and reads one UTF header: "log"
 * registers a ChatUserThread, "response" opens an invitation notice, and anything else is closed.
 * Registered users live in a shared Vector. Each addition or removal rebroadcasts the full user
 * list, and state and text messages are relayed to users other than the sender.
 */
package emo.net.onlinediscussion;

import app.ui.ThemeManager;

import emo.enative.ENativeMethods;
import app.system.AppSystem;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Iterator;
import java.util.Vector;

public class ChatServer implements Runnable{
	private ServerSocket serverSocket;  
	private Vector users;
	
	private AppSystem mainControl;
	private Socket client;
	
	//取得已注册的服务器，不存在时创建并启动
	public static ChatServer instance(AppSystem _mainControl){
		// The constructor binds the socket before the accept thread starts, so run() always sees
		// the result of the port search.
		ChatServer ts = (ChatServer)SUtility.getService(_mainControl, ChatServer.class);
		if(ts==null){
			ts = new ChatServer(_mainControl);
			_mainControl.putProperty(ChatServer.class, ts);
			new Thread(ts).start();    
			
			// Option 35/9 is written only when it has never been set, so a value the user already
			// stored is kept.
			if(_mainControl.getDoorManager().getOption(0, 35, 9) == null){
				_mainControl.getDoorManager().setBooleanOption(0, 35, 9, true) ; 
			} 
		}
		else if(ts.getMainControl()!=_mainControl) {
			// An existing server is reattached to the caller's AppSystem, so later option reads
			// and property updates go through it.
			ts.setManControl(_mainControl);
		}
		return ts;
	}
	
	public void setManControl(AppSystem _mainControl){
		this.mainControl = _mainControl;
	}
	
	public AppSystem getMainControl(){
		return this.mainControl;
	}
	
	private ChatServer(AppSystem _mainControl){
		this.mainControl = _mainControl;
		initServerSocket();
	}
	
	private void initServerSocket(){
		int port = getEBRPort(mainControl);
		// Ports are tried upward from the stored one. For example, if 10628 is busy and 10629 is
		// free, the socket binds 10629. If every port up to 65535 fails, serverSocket stays null.
		while(serverSocket==null && port<=65535){
			try{
				serverSocket = new ServerSocket(port,5);
			}catch(IOException e){   
				//端口号已经有人占用
				port++;  //当前端口号加1
			}
		}
		// The stored port is rewritten only when the bound port differs, so the next start tries
		// the working port first.
		if(serverSocket!=null && port!=getEBRPort(mainControl))
			setEBRPort(mainControl, port);
	}
	
	public ServerSocket getServerSocket(){
		return serverSocket;
	}

	public void run(){
		while(true){
			try{
				// Each connection's header and following strings are read on this same thread
				// before the next accept.
				client = serverSocket.accept();
			}catch(Exception e){
				// When accept fails, the loop ends and the server removes its property, so the
				// next instance() call creates and starts a new server.
				serverSocket = null;
				
				//注销已注册的服务器
				mainControl.putProperty(ChatServer.class, null);
				return;
			}
			try{
				DataInputStream dis = new DataInputStream(client.getInputStream());
				String connectHead = dis.readUTF();
				if(connectHead!=null && connectHead.equals("log"))
					addNewUser(client,dis);
				else if(connectHead!=null && connectHead.equals("response"))
					answerInvite(client,dis);
				else
					client.close();
			}catch(IOException e){
				try{ client.close(); }catch(IOException ex){}
			}
		}
	}

	/**
	 * After "log" the peer sends the user name and then the image path. The same stream is handed
	 * to ChatUserThread, which keeps reading from where these reads stopped.
	 */
	private synchronized void addNewUser(Socket client,DataInputStream dis){
		try{
			String userName = dis.readUTF();
			String imagePath = dis.readUTF();
			//判断当前用户是否已存在
			if(isClientExist(client)!=null){
				client.close();
				return;
			}
			ChatUserThread tut = new ChatUserThread(mainControl, this, client, dis);
			tut.setUserName(userName);
			tut.setImagePath(imagePath);
			addUser(tut);   //添加当前用户
		}catch(IOException ioe){
			try{ client.close(); }catch(IOException e){}
		}
	}

	/**
	 * Linear search using equalSocket; returns null while no user has been added.
	 */
	private ChatUserThread isClientExist(Socket client){
		if(users==null)
			return null;
		Iterator it = users.iterator();
		while(it.hasNext()){
			ChatUserThread tut = (ChatUserThread)it.next();
			if(tut.equalSocket(client))
				return tut;
		}
		return null;
	}

	/**
	 * The list is created on first use.
	 */
	private synchronized void addUser(ChatUserThread tut){
		if(tut!=null){
			if(users==null) 
				users = new Vector();
			users.add(tut);
			refreshToAll();
		}
	}

	protected synchronized void removeUser(ChatUserThread tut){
		// The list is rebroadcast only when the thread was actually in it, so removing it a second
		// time does nothing.
		if(tut!=null && users!=null && users.remove(tut))
			refreshToAll();
	}

	/**
	 * addUser and removeUser call this while holding the server's lock.
	 */
	protected void refreshToAll(){
		if(users==null || users.size()==0)
			return;
		String[] ua = getUsersInfo();
		Iterator it = users.iterator();
		while(it.hasNext()){
			ChatUserThread tut = (ChatUserThread)it.next();
			tut.refreshUserList(ua);
		}
	}

	/**
	 * Returns null, not an empty array, when there are no users; otherwise one entry per user in
	 * list order.
	 */
	protected String[] getUsersInfo(){
		String[] ua = (String[])null;
		int size = users==null ? 0 : users.size();
		if(size>0){
			ua = new String[size];
			for(int i=0;i<size;i++){
				ua[i] = ((ChatUserThread)users.get(i)).getUserInfo();
			}
		}
		return ua;
	}

	/**
	 * After "response" the peer sends a message and a host name. The output stream is passed to
	 * the notice dialog so its reply goes back on this socket.
	 */
	private void answerInvite(Socket client,DataInputStream dis){
		try{
			String mess = dis.readUTF();
			String hostName = dis.readUTF();
			if(!NoticeJoinMeeting.hasDialog){
				String serverIP = client.getInetAddress().getHostAddress();
				DataOutputStream dos = new DataOutputStream(client.getOutputStream());
			
				//对方给出的地址不可用时，使用连接的来源地址
				NoticeJoinMeeting njm = new NoticeJoinMeeting(mainControl, mainControl.getHostFrame(), 
						(mess.indexOf(':') < 0 && !mess.equals("127.0.0.1") && !mess.equals("0.0.0.0"))? mess : serverIP,
						serverIP,hostName,dos);
				njm.setVisible(true);
				//osType 为 0 时将通知窗口置顶
				if(ThemeManager.osType==0)
					ENativeMethods.setTopWindow(ENativeMethods.getComponentHwnd(njm), true);
			}
			else{
				dis.close();
				client.close();
			}
		}catch(IOException e){
			try{ client.close(); }catch(IOException ex){}
		}catch(Exception e){}
	}

	protected synchronized void sendStateToAll(ChatUserThread fromTut,String mess){
		int usize = users==null ? 0 : users.size();
		for(int i=0;i<usize;i++){
			try{
				// Errors are caught per user, so one failing user does not stop delivery to the
				// rest.
				if((ChatUserThread)users.get(i)!=fromTut)
					((ChatUserThread)users.get(i)).serverPublishState(mess);
			}catch(Exception e){}
		}
	}

	protected synchronized void sendMsgToSelected(ChatUserThread fromTut,String mess,String time,Vector selUsers){
		int selsize = (selUsers==null)?  0 : selUsers.size();
		int usize = (users==null)?  0 : users.size();
		for(int i=0;i<usize;i++){
			try{
				ChatUserThread tut = (ChatUserThread)users.get(i);
				// Selected users are matched as "@_@" plus the user name. For example,
				// {"@_@alice"} reaches only alice, and an empty or null selection reaches everyone
				// except the sender.
				if((selsize==0 || selUsers.contains("@_@"+tut.getUserName()))
						&& tut!=fromTut)
					tut.serverSendText(mess,time);
			}catch(Exception e){}
		}
	}

	public void kill(String userName){
		int size = (users==null)? 0 : users.size();
		for(int i=0;i<size;i++){
			ChatUserThread tut2 = (ChatUserThread)users.get(i);
			// Only the first user with a matching name is asked to change room.
			if(tut2.getUserName().equals(userName)){
				tut2.server_ask_changeRoom();
				return;
			}
		}
	}

	public void quit(){
		int size = (users==null)? 0 : users.size();
		if(size>0){
			// A snapshot array is built first, so the loop works on fixed entries even if the list
			// changes while users are asked to leave.
			ChatUserThread[] tuta = new ChatUserThread[size];
			for(int i=0;i<size;i++){
				tuta[i] = (ChatUserThread)users.get(i);
			}
			for(int i=0;i<size;i++){
				tuta[i].server_ask_changeRoom();
			}
		}
	}
	
	protected static int getUsersSize(AppSystem mainControl){
		ChatServer ts 
				= (ChatServer)SUtility.getService(mainControl, ChatServer.class);
		if(ts!=null && ts.users!=null)
			return ts.users.size();
		return 0;
	}
	
	/**
	 * These accessors read group 35 options from the door manager and return a fixed default when
	 * an option is unset.
	 */
	public static int getEBRPort(AppSystem mainControl){
		Object result = mainControl.getDoorManager()
				.getOption(0, 35, 5);
		return (result!=null)? ((Integer)result).intValue() : 10628;
	}
	
	public static void setEBRPort(AppSystem mainControl, int port){
		mainControl.getDoorManager().setIntOption(0, 35, 5, port);
	}
	
	public static String getEBRName(AppSystem mainControl){
		Object result = mainControl.getDoorManager()
				.getOption(0, 35, 2);
		return (result!=null)? (String)result : System.getProperty("user.name");
	}
	
	public static int getEBRHeadIndex(AppSystem mainControl){
		Object result = mainControl.getDoorManager()
				.getOption(0, 35, 3);
		return (result!=null)? ((Integer)result).intValue() : 0;
	}
	
	public static int getEBRCallCount(AppSystem mainControl){
		Object result = mainControl.getDoorManager()
				.getOption(0, 35, 4);
		return (result!=null)? ((Integer)result).intValue() : 10;
	}
	
	public static int getEBRUserAllowed(AppSystem mainControl){
		Object result = mainControl.getDoorManager()
				.getOption(0, 35, 6);
		return (result!=null)? 
			((Integer)result).intValue() : 10;
	}
	
	public static int getSharePort(AppSystem mainControl){
		Object result = mainControl.getDoorManager()
				.getOption(0, 35, 7);
		return (result!=null)? 
				((Integer)result).intValue() : 10413;
	}
	
	public static int getShareUserAllowed(AppSystem mainControl){
		Object result = mainControl.getDoorManager()
				.getOption(0, 35, 8);
		return (result!=null)? 
			((Integer)result).intValue() : 10;
	}
	
	public static boolean isEnterSend(AppSystem mainControl){
		Object result = mainControl.getDoorManager()
				.getOption(0, 35, 10);
		// Unset means false.
		return (result==null)? false : ((Boolean)result).booleanValue();
	}
	
	public static void setEnterSend(AppSystem mainControl,boolean enter){
		mainControl.getDoorManager().setBooleanOption(0, 35, 10, enter);
	}
}
