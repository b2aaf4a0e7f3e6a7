/*
 * Runs one background thread that wakes every 200 ms to repaint registered frame windows, run
 * requested garbage collections and decide when the wait cursor appears. setBusy and setActive
 * push a Boolean marker onto one of two stacks when a period starts and pop one when it ends. The
 * thread pops one marker per tick, busy stack first, and only then turns the cursor on, so a
 * period that ends before its marker is reached shows no cursor. ensureStarted must run first,
 * because register, unregister, setBusy and setActive return at once without it.
 */
package app.system;

import app.ui.WindowKeyHandler;
import app.ui.ThemeManager;

import emo.enative.ENativeMethods;

import java.util.ArrayList;

public class GcMonitorThread extends Thread
{
	private static GcMonitorThread instance;
	private static ArrayList  regFalse, regTrue, windows;
	private static Object  falseLock, trueLock;
	private static int	refreshed;
	private static byte mod2;
	private static int gcCount, suspendCount;
	private static int activeCount, busyCount, state;
	
	
	static  synchronized void  ensureStarted()
	{
		if(instance==null)
		{
		windows = new ArrayList();  //FrameWindow列表
		regFalse = new ArrayList();
		regTrue = new ArrayList();
		falseLock = new Object();
		trueLock = new Object();
		(instance = new  GcMonitorThread()).start();
		}
	}
	
	@Override
	public void  run()
	{
		// An exception abandons only the current pass; this outer loop re-enters it.
		while(true)
		try{
		do{
			sleep(200);
			Object[] wins;
			synchronized(windows) { wins = windows.toArray(); }
			for(int i=wins.length; i-->0; ((FrameWindow)wins[i]).repaintOwned());
			
			// With window flag 0x80 clear the countdown is dropped; otherwise it counts down to 1,
			// then waits until nothing is pending and both stacks are empty before clearing
			// pending work.
			if(suspendCount > 0)
				if((AppSettings.windowFlags & 0x80)==0)
				suspendCount = 0;
			else if(suspendCount==1)
			{
				if(!AppSettings.hasPending(null) && regTrue.size()==0 && regFalse.size()==0)
				{
					suspendCount = 0;
					AppSettings.clearPending();
				}
			}
			else suspendCount--;
			
		// Every fifth tick, about once a second. gcCount counts these ticks down and collects on
		// odd values, so requestGc(3) collects at 3 and again at 1, about two seconds apart.
		if((++refreshed % 5) == 0)
		{
			if((ThemeManager.refreshCount & 0x800)!=0 && (refreshed % 900)==0)
				System.gc();
			if(gcCount > 0)
			{
			if((gcCount-- & 1)!=0)
			{
				System.runFinalization();
				System.gc();
				if(ThemeManager.osType==0 && gcCount==0 && wins.length==1 && !((FrameWindow)wins[0]).isVisible())
					ENativeMethods.setEIOWorkingSetSize(-1, -1);
			}
			}
			if(!AppSettings.hasPending(null))
			{
			for(int i=wins.length; i-->0; )
			{
				FrameWindow frm = (FrameWindow)wins[i];
					frm.syncExtendedState();
				AppSystem app = frm.app;
				app.hasHelp(true);
				app.hasHelp(false);
			}
			}
		}
		
		synchronized(this)
		{
			ArrayList list = regTrue;  //先处理TRUE队列
			int size = list.size();
			if(size==0) 
			{
				list = regFalse;
				if((size = (list).size())==0)
				continue;
			}
			
		// register resets mod2, so a new marker waits one more tick, during which unregister can
		// still remove it.
		if(mod2==0) { mod2 = 1; continue; }  //新登记后至少等一轮
		
		if((3 & WindowKeyHandler.stateFlags) !=0)
		continue;
        
		if(list.remove(size-1)==Boolean.TRUE)
		{
        	applyGcMode(true);
		}
		else
			applyTimerMode(true);
		}
		}while(true);
		} catch(Exception ie) {}
	}
	
	static void  register(Object value)
	{
		if(instance==null)
		return;
		if(value instanceof Boolean)
		{
		synchronized(instance)
		{
			mod2 = 0;
			(value==Boolean.TRUE? regTrue : regFalse).add(value);
		}
		}
		else if(value instanceof FrameWindow)
			 synchronized(windows) { windows.add(value); }
	}

    static void  unregister(Object value)
	{
		if(instance==null)
		return;
		if(value instanceof Boolean)
		{
		synchronized(instance)
		{
		ArrayList arr = value==Boolean.TRUE? regTrue : regFalse;
		if(arr.size()>0)
			arr.remove(arr.size()-1);
		}
		}
		else if(value instanceof FrameWindow)
			synchronized(windows) { windows.remove(value); }
	}
	
	static void  setBusy(boolean set)
	{
		if(instance==null)
		return;
		if((state & 1) != 0)   //暂停状态下不处理
			return;
			
	synchronized(trueLock)
	{
	if(set)
	{
    state = 2;
    register(Boolean.TRUE);
	}
	else
	{
		unregister(Boolean.TRUE);
    // Only the outermost end resets state and removes the cursor; busyCount then never drops below
    // zero.
    if(busyCount==1)  //最后一层
    {
    	state = 0;
    	applyGcMode(set);
    }
	}
    if(set) busyCount++;
    else busyCount = busyCount > 0? --busyCount : 0;
	}
	}

	static void  setActive(boolean set)
	{
		if(instance==null)
		return;
		if(state != 0)   //只在普通处理状态
			return;
		
		synchronized(falseLock)
		{
		if(set)
		{
			register(Boolean.FALSE);
	    }
	    else 
		{
			unregister(Boolean.FALSE);
			applyTimerMode(set);
		}
		if(set) activeCount++;
        else activeCount = activeCount > 0? --activeCount : 0;
		}
	}	
	
	static void  setSuspended(boolean set)
	{	
	WindowKeyHandler.waitCursorOn = set;
	state = set? 1 : 0;
	}

	static void  requestGc(int delay)
	{
	if(gcCount < delay)
		gcCount = delay;
	}
	
	static void  setSuspendTicks(int value)
	{
		suspendCount = value;
	}
	
	private static void  applyGcMode(boolean beep)
	{
		if((state & 1)==0)
		{
			state = beep? 2 : 0;
			WindowKeyHandler.setWaitCursor(beep);
		}
	}

	private static void  applyTimerMode(boolean set)
	{
		// Switching off needs the last active level (activeCount is still 1, since setActive
		// decrements afterwards) and the idle state 0.
		if((set || activeCount==1) && state==0)
			WindowKeyHandler.setWaitCursor(set);
	}
	
}
