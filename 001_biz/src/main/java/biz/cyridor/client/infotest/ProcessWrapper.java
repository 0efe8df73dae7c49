/*
 * Runs one command through cmd /c and copies its standard output and standard error, line by line,
 * into <logFile>.txt and <logFile>_ERR.txt. isFinished turns true only after execute has drained
 * both streams and waited for the exit. stop can destroy the process from another thread.
 */
package biz.cyridor.client.infotest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcessWrapper {
	
	private static final Logger log = LoggerFactory.getLogger(ProcessWrapper.class);

	/**
	 * Non-null only while the process runs; execute and stop both clear it, and isFinished reads
	 * null as done.
	 */
	private Process exec;
	
	/**
	 * Stays false until exec returns, so a wrapper still waiting in the pool is not counted as
	 * finished.
	 */
	private boolean started;

	private String logFile;

	private String command;
	
	public ProcessWrapper(String logFile, String command) {
		this.logFile = logFile;
		this.command = command;
	}
	
	public void execute() {
		try {
			exec = Runtime.getRuntime().exec("cmd /c " +command);
			started = true;
			File infotestDir = new File(System.getProperty("user.home"), "/Obbevik/infotest");
			
			//пишем лог ошибок
			// on its own thread while standard output is read, so a child that fills its error
			// pipe does not wait forever
			final InputStream errorStream = exec.getErrorStream();
			Thread errorLog = new Thread() {
				@Override
				public void run() {
					writeLog(infotestDir, logFile + "_ERR.txt", errorStream);
				}
			};
			errorLog.start();
			writeLog(infotestDir, logFile + ".txt", exec.getInputStream());
			errorLog.join();
			
			int waitFor = exec.waitFor();
			
			log.debug("Process {}, finished with {}", command, waitFor);
			
			exec = null;
		} catch (Exception e) {
			log.warn("", e);
		}
	}
	
	public boolean isFinished(){
		return started && exec == null ;
	}

	public void stop() {
		if(exec != null){
			exec.destroy();
			exec = null;
		}
		
	}
	
	/**
	 * Every line ends up terminated by \n whatever the child wrote; returns when the stream ends,
	 * on exit or destroy.
	 */
	public void writeLog(File logDir, String logFileName, InputStream is) {
		try (FileOutputStream fos = new FileOutputStream(new File(logDir, logFileName))) {
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
			String line;
			
			while ((line = bufferedReader.readLine()) != null) {
				line = line + "\n";
				fos.write(line.getBytes());
			}
		} catch (Exception e) {
			log.warn("", e);
		}
	}
}
