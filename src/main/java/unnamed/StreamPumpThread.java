/*
 * Drains one stream on its own thread until end of stream; each line is printed and logged with an
 * ERROR> prefix, whichever stream it came from.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a stream line by line, logs each line and collects it into a buffer.
 */
final class StreamPumpThread extends Thread {

	private InputStream stream;
	private StringBuffer output;
	
	StreamPumpThread(InputStream in,StringBuffer out){
		super();
		stream=in;
		output=out;
	}
	
	
	@Override
	public final void run(){
		try {
			
			InputStreamReader isr=new InputStreamReader(stream);
			BufferedReader br=new BufferedReader(isr);
			String line=null;
			while ((line = br.readLine()) != null) {
				String logLine="ERROR>"+line;
				System.out.println(logLine);
				AppLogger.logDebug(this, logLine);
				// The buffered copy has no prefix and ends with a newline; StringBuffer is
				// synchronized, so other threads may share it.
				output.append(line + "\n");
			}
		}
		catch(IOException e){
			e.printStackTrace();
		}
		
	}
	
}
