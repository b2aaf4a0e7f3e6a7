/*
 * Adds up the application's run time from frequent tick calls and adds it, in whole seconds, to a
 * total kept in a small binary record file. tick must come at intervals under 10 seconds; a longer
 * gap or a clock running backwards ends the run through reset. Pending time is flushed once about
 * five minutes pile up, on checkpoint, and on stop. All timing state is static and shared by these
 * methods.
 */
package app.system;

import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class UsageTimer
{
	static long sessionStart, totalElapsed, lastTick;

	static synchronized void tick()
	{
		long now = System.currentTimeMillis();
		if (sessionStart == 0)
			;
		else if ((now >= lastTick) && (now < lastTick + 10000))
		{
			long d = now - sessionStart;
			// sessionStart equals the previous tick, so d is the step since then; for example, a
			// 4000 ms step adds 4000.
			if (d > 0 && d < 310000)
			{
				totalElapsed += d;
				if (totalElapsed >= 300000)
					saveUsage(totalElapsed);
			}
		}
		else
			reset();

		sessionStart = now;
		lastTick = now;
	}

	/**
	 * 超过5分钟未计时时结束本次计时并保存使用时长。
	 * 
	 */
	static synchronized void checkpoint()
	{
		if (sessionStart == 0)
			return;
		long now = System.currentTimeMillis();
		if (now < lastTick || now >= lastTick + 10000)
			reset();
		else
		{
			if (now - sessionStart >= 300000)
			{
				sessionStart = 0;
				saveUsage(totalElapsed + 300000);
			}
			lastTick = now;
		}
	}

	/**
	 * 结束计时并保存使用时长。
	 * 
	 */
	static synchronized void stop()
	{
		checkpoint();
		if (sessionStart == 0)
			return;
		long d = System.currentTimeMillis() - sessionStart;
		sessionStart = 0;
		// A negative interval or one over five minutes counts as zero, so one stop never adds more
		// than 300000 ms.
		if (d < 0 || d > 300000)
			d = 0;
		saveUsage(totalElapsed + d);
	}

	static void reset()
	{
		sessionStart = 0;
		saveUsage(totalElapsed);
	}

	static void saveUsage(long ml)
	{
		// Cleared before any file work, so a failed write drops the pending milliseconds.
		totalElapsed = 0;
		if (ml <= 0)
			return;

		RandomAccessFile raf = null;
		try
		{
			// save to common data directory
			String u = TrialLicense.getCommonDataPath().concat("ntabc");
			raf = new RandomAccessFile(u, "rw");
			int sec = 0;
			long ck = 0;
			// A stored total is kept only when both check fields match their values; otherwise sec
			// and ck start from zero.
			if (raf.length() >= 24)
			{
				int sec2 = raf.readInt();
				int sec1 = raf.readInt();
				for (int i = 0; i < 8; i++)
					sec1 ^= (sec2 << (i * 3));
				if (sec1 == 0)
				{
					long ck2 = raf.readLong();
					long ck1 = raf.readLong();
					for (int i = 0; i < 8; i++)
						ck1 ^= (ck2 << (i * 3));
					if (ck1 == 0)
					{
						sec = sec2;
						ck = ck2;
					}
				}
			}

			raf.setLength(0);

			// Milliseconds are cut to whole seconds; for example, 300999 ms adds 300.
			sec += (int) (ml / 1000);
			int sec1 = 0;
			for (int i = 0; i < 8; i++)
				sec1 ^= (sec << (i * 3));
			// ck must be non-zero, so random values are drawn until one is.
			while (ck == 0)
				ck = new Random().nextLong();
			long ck1 = 0;
			for (int i = 0; i < 8; i++)
				ck1 ^= (ck << (i * 3));
			byte[] nl = new SimpleDateFormat("'\n'yyyy.MM.dd HH:mm:ss").format(new Date()).getBytes();
			raf.writeInt(sec);
			raf.writeInt(sec1);
			raf.writeLong(ck);
			raf.writeLong(ck1);
			raf.close();
			raf = null;

			// save a copy to the user config folder
			u = SystemPaths.getPath(7).concat("/Config/record.txt");
			// This copy is not truncated first, so the 24 bytes and the timestamp line overwrite
			// the start of any older content.
			raf = new RandomAccessFile(u, "rw");
			raf.writeInt(sec);
			raf.writeInt(sec1);
			raf.writeLong(ck);
			raf.writeLong(ck1);
			raf.write(nl);
		}
		catch (Throwable thr)
		{
			ErrorLog.log(thr);
		}

		if (raf != null)
			try
			{
				raf.close();
			}
			catch (Throwable thr)
			{
			}
	}
}
