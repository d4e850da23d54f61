/*
 * Appends one timestamped message to the main window's log pane, colored by level with a font tag:
 * red for errors, blue for news and orange for warnings, with info left plain.
 */
package unnamed;

import java.util.Date;

import ro.prinezo.easyanaf.comerciant.Main;

public final class LogMessageRunnable implements Runnable {

	private Main window;
	private MessageType level;
	private String message;
	
	public LogMessageRunnable(Main window,MessageType level, String message) {
		super();
		this.window=window;
		this.level = level;
		this.message = message;
	}
	
	@Override
	public final void run(){
		
		AppLogger.logDebug(this,level.name()+" : "+message);
		
		String txt="";
		String datOraMinut = DateFormats.dateTimeFormat.format(new Date());
		
		switch(level){
			case ERROR:txt= datOraMinut
			+ ": <font color=\"red\">" + message
			+ "</font><br>";
			break;
			
			case INFO: txt=datOraMinut + ": " + message + "<br>";
			break;
			case NEWS: txt= datOraMinut
			+ ": <font color=\"blue\">" + message
			+ "</font><br>";
			break;
			case WARNING:txt= datOraMinut
			+ ": <font color=\"orange\">" + message
			+ "</font><br>";
			break;
		}
		
		Main.appendAreaText(window, txt);
		window.logPane.setText("<html>" + Main.getAreaText(window) + "</html>");

		// This second setText replaces the first one, leaving the pane with the raw accumulated
		// text.
		window.logPane.setText(Main.getAreaText(window));

		// Collapses the selection to its end position.
		int len = window.logPane.getSelectionEnd();
		window.logPane.select(len, len);
	}

}
