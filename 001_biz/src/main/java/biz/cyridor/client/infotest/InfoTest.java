/*
 * Collects a diagnostic snapshot of the machine. It runs a fixed set of shell commands, plus ping,
 * trace and connection checks for each entry of servers.txt, each through a ProcessWrapper on a
 * pooled thread. processInfotest schedules a timed stop, submits every wrapper, then polls the
 * shared processes collection once a second until all have finished or stop is set. It then joins
 * every file in the infotest folder under user.home, except results.txt, into results.txt with a
 * banner per file. It relies on init having filled servers first.
 */
package biz.cyridor.client.infotest;

import biz.cyridor.catalog.client.ClientTimer;
import biz.cyridor.catalog.client.ClientTimerTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Properties;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class InfoTest {
	
	private static final Logger log = LoggerFactory.getLogger(InfoTest.class);
	
	/**
	 * Core and maximum are both 30 and the queue is an unbounded LinkedBlockingQueue, so commands
	 * beyond 30 wait in the queue instead of being rejected.
	 */
	private ThreadPoolExecutor executor;
	
	@Autowired
	private ClientTimer timer;

	/**
	 * Shared with stop(), which may run on the timer thread; loops over it are wrapped in
	 * synchronized(processes) because the synchronized wrapper only guards single calls, not
	 * iteration.
	 */
	private Collection<ProcessWrapper> processes = Collections.synchronizedCollection(new LinkedList<ProcessWrapper>());

	/**
	 * Maps a server id to a host:port value read from servers.txt.
	 */
	private Properties servers;

	/**
	 * Task from shceduleStop that calls stop() when its delay runs out; it is cancelled once
	 * polling ends.
	 */
	private ClientTimerTask canselTask;

	/**
	 * Set by stop() to break the polling loop and reset at the start of each run.
	 */
	private boolean stop;
	
	public InfoTest() {
		executor = new ThreadPoolExecutor(30, 30, 10000, TimeUnit.SECONDS, 
						new LinkedBlockingQueue<Runnable>());
	}
	
	@PostConstruct
	public void init() {
		try {
			servers = new Properties();
			InputStream in = getClass().getClassLoader().getResourceAsStream("servers.txt");
			try {
				servers.load(in);
			} finally {
				IOUtils.closeQuietly(in);
			}
		} catch (IOException e) {
			// servers was created before load, so after a read failure it stays empty or partly
			// filled, and the per-server checks are skipped or reduced.
			log.warn("", e);
		}
        
	}
	
	public void processInfotest() {
		// Scheduled before any work, so the limit covers the whole run, including time spent
		// waiting in the executor queue.
		shceduleStop();
		this.stop = false;
		// Drops wrappers from a previous run, so stop() only acts on the current ones.
		processes.clear();
		
		//(log) который содержит информацию об операционной системе, 
		// установленных обновлениях, ключей для идентификации продукта и других показателей.
		processes.add(new ProcessWrapper("systeminfo", "systeminfo"));
		processes.add(new ProcessWrapper("java", "java -version"));

		//(log) TCP/IP Configuration, Ethernet adapter Local Area Connection, и т.д.
		processes.add(new ProcessWrapper("ipconfig", "ipconfig /all"));
		
		//(log) с установленными програмами
		processes.add(new ProcessWrapper("wmic", "wmic /output:\"%UserProfile%\\Obbevik\\infotest\\InstallList.txt\" product get name,version"));
		
		//(log) содержимое текущей папки
		processes.add(new ProcessWrapper("filelist", "dir /T:C /Q /S"));
		
		//(log) жесткие диски(заней место)
		processes.add(new ProcessWrapper("disks", "wmic logicaldisk get size,freespace,caption"));

		for (Object key : servers.keySet()) {
			String serverId = key.toString();
			String[] split = servers.getProperty(serverId).split("\\:");
			String host = split[0];
			String port = split[1];
			
			//(log) пинг, трассировка и проверка соединения с сервером
			processes.add(new ProcessWrapper("ping_" + serverId, "ping -w 1000 " + host));
			processes.add(new ProcessWrapper("trace_" + serverId, "tracert -d -w 1000 -h 20 -4 " + host));
			processes.add(new ProcessWrapper("connect_" + serverId, "infotest\\win_exe\\conntest.exe " + host + " " + port));
		}

		for(final ProcessWrapper processWrapper : processes){
			executor.execute(new Runnable() {
				
				@Override
				public void run() {
					processWrapper.execute();
				}
			});
        }
		
		// A wrapper the pool has not started yet counts as unfinished, because isFinished also
		// requires started.
		boolean isInProcess = false;
		do {
			isInProcess = false;
			synchronized (processes) {
				for(ProcessWrapper wrapper: processes){
					if (stop)
						break;
					
					if(!wrapper.isFinished()){
						isInProcess = true;
						break;
					}
				}
			}
			
			// Set by the timer task or an outside caller; by then stop() has already destroyed the
			// unfinished processes.
			if (stop)
				break;
			
			if(isInProcess)
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {}
		} while (isInProcess);
		
		// Without this, the old task would later call stop() and end a following run, which
		// replaces canselTask but not the pending task.
		canselTask.cancel();
		
		try {
			StringBuilder sb = new StringBuilder();
			File infotestDir = new File(System.getProperty("user.home"), "/Obbevik/infotest");
			// Includes the _ERR.txt logs; results.txt is skipped so an earlier result is not
			// folded into the new one.
			for (File file : infotestDir.listFiles()) {
				if (file.getName().equals("results.txt"))
					continue;
				String content = FileUtils.readFileToString(file);
				sb.append("========================================= ")
					.append(file.getName())
					.append("=======================================\n");
				
				sb.append(content);
			}
			
			// Overwrites any earlier results.txt, encoding with the platform default charset.
			FileOutputStream fos = new FileOutputStream(new File(infotestDir, "results.txt"));
			try {
				fos.write(sb.toString().getBytes());
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			log.warn("", e);
		}
	}
	
	/**
	 * Raises the flag first so the polling loop ends, then destroys each running process. Wrappers
	 * still queued have no process yet, so they are left alone and still run later.
	 */
	public void stop(){
		stop = true;
		
		synchronized (processes) {
			for(ProcessWrapper wrapper: processes){
				if(!wrapper.isFinished())
					wrapper.stop();
			}
		}
	}
	
	/**
	 * Delay is 3 * 60 * 1000 = 180000 in ClientTimer's units.
	 */
	private void shceduleStop(){
		canselTask = new ClientTimerTask() {
			
			@Override
			protected void execute() {
				InfoTest.this.stop();
			}
		};
		
		timer.schedule(canselTask, 3 * 60 * 1000);
	}
}
